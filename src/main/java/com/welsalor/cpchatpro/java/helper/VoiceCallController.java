/*
 * Registers voice call records as a custom chat message kind with the TIM UI kit.
 * createCommonInfoFromTimMessage parses a custom element's JSON into VoiceCallMessage and, when
 * businessID is voicecall_msg, wraps it in a HelloMessageInfo of type MSG_TYPE_HELLO.
 * createCommonViewHolder builds a HelloViewHolder for that type, and bindCommonViewHolder passes
 * matching pairs to CustomMessageDraw, which parses the JSON again and delegates to
 * VoiceCallTIMUIController.onDraw. HelloConversationController supplies the conversation list
 * preview text.
 */
package com.welsalor.cpchatpro.java.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseAction;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIConversationControllerListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.utils.tim.DemoLog;

import java.util.List;

public class VoiceCallController implements TUIChatControllerListener {
    private static final String TAG = VoiceCallController.class.getSimpleName();

    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage) {
        // Non-custom messages, missing data, unparsable JSON and other businessIDs all return
        // null, leaving the message unclaimed by this controller.
        if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem customElem = timMessage.getCustomElem();
            if (customElem != null && customElem.getData() != null) {
                VoiceCallMessage customData;
                try {
                    customData = new Gson().fromJson(new String(customElem.getData()), VoiceCallMessage.class);
                } catch (Exception e) {
                    customData = null;
                    DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
                }
                if (customData != null) {
                    if (TextUtils.equals(customData.businessID, "voicecall_msg")) {
                        // The parsed payload is not kept. The info carries only common attributes,
                        // the custom_msg extra when an app context exists, and a fixed preview
                        // content.
                        HelloMessageInfo messageInfo = new HelloMessageInfo();
                        messageInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
                        MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, timMessage);
                        Context context = TUIKit.getAppContext();
                        if (context != null) {
                            messageInfo.setExtra(context.getString(R.string.custom_msg));
                        }
                        messageInfo.setContent("[语音通话]");
                        return messageInfo;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        // Only MSG_TYPE_HELLO gets a holder, and a null parent yields null. The layout is inflated
        // against parent without attaching, leaving attachment to the list.
        if (viewType == HelloMessageInfo.MSG_TYPE_HELLO) {
            if (parent == null) {
                return null;
            }
            View view = LayoutInflater.from(TUIKit.getAppContext())
                    .inflate(R.layout.message_adapter_item_content, parent, false);
            return new HelloViewHolder(view);
        }
        return null;
    }

    /**
     * 自定义消息气泡
     */
    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder viewHolder, IBaseInfo iBaseInfo, int position) {
        // Returning true tells the kit this item was drawn here. A new CustomMessageDraw is built
        // per bind, and it must parse the JSON again because HelloMessageInfo stores no payload.
        if (viewHolder instanceof ICustomMessageViewGroup && iBaseInfo instanceof HelloMessageInfo) {
            ICustomMessageViewGroup customMessageViewGroup = (ICustomMessageViewGroup) viewHolder;
            MessageInfo messageInfo = (MessageInfo) iBaseInfo;
            CustomMessageDraw messageDraw = new CustomMessageDraw();
            messageDraw.onDraw(customMessageViewGroup, messageInfo, position);
            return true;
        }
        return false;
    }

    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        return null;
    }


    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {
        @Override
        public void onDraw(ICustomMessageViewGroup customMessageViewGroup, MessageInfo messageInfo, int position) {

            // Messages that are not custom are skipped. Parse failures and null results end with a
            // log entry and nothing drawn.
            if (messageInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }
            V2TIMCustomElem customElem = messageInfo.getTimMessage().getCustomElem();
            VoiceCallMessage customData = null;
            try {
                customData = new Gson().fromJson(new String(customElem.getData()), VoiceCallMessage.class);
            } catch (Exception e) {
                DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }
            if (customData == null) {
                DemoLog.e(TAG, "No Custom Data: " + new String(customElem.getData()));
                return;
            }
            // Drawing happens only when the group is a MessageBaseHolder; other group types are
            // left as they are.
            if (customData.businessID.equals("voicecall_msg")) {
                if (customMessageViewGroup instanceof MessageBaseHolder) {
                    VoiceCallTIMUIController.onDraw(customMessageViewGroup, customData, position,
                            ((MessageBaseHolder) customMessageViewGroup).getOnItemClickListener(), messageInfo);
                }

            } else {
                DemoLog.w(TAG, "unsupported version: " + customData);
            }
        }
    }

    /**
     * 自定义会话
     */
    public static class HelloConversationController implements TUIConversationControllerListener {

        @Override
        public CharSequence getConversationDisplayString(IBaseInfo iBaseInfo) {
            // Returns the fixed voice call preview for HelloMessageInfo and null for every other
            // info.
            if (iBaseInfo instanceof HelloMessageInfo) {
                return "[语音通话]";
            }
            return null;
        }
    }


    static class HelloViewHolder extends MessageCustomHolder {

        public HelloViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class HelloMessageInfo extends MessageInfo {
        /**
         * The same value is set in createCommonInfoFromTimMessage and checked in
         * createCommonViewHolder, which links each info to its holder.
         */
        public static final int MSG_TYPE_HELLO = 100023;

        /**
         * Starts as an empty string, so getContent returns null only after setContent(null).
         */
        private String content = "";

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
