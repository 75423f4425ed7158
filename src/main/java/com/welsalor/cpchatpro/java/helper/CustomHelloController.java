/*
 * Plugs one custom message kind into the chat kit through three hooks.
 * createCommonInfoFromTimMessage parses the JSON and builds a HelloMessageInfo holding the
 * resolved tip text. createCommonViewHolder inflates an empty row for that type, and
 * bindCommonViewHolder hands drawing to CustomMessageDraw, which parses the TIM message again at
 * draw time. Every hook returns null or false for anything it does not recognise.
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
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseAction;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIConversationControllerListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.utils.tim.DemoLog;

import java.util.List;

/**
 * Turns custom messages whose businessID is "addfritip_msg" (CustomHelloMessage, sent when a friend
 * request is accepted) into item type 100003: a grey tip line without sender, drawn by
 * CustomHelloTIMUIController.
 */
public class CustomHelloController implements TUIChatControllerListener {

    private static final String TAG = CustomHelloController.class.getSimpleName();

    /**
     * Carries the item type and the already resolved tip text. content starts empty, so the
     * conversation preview never returns null for an instance of this type.
     */
    static class HelloMessageInfo extends MessageInfo {
        public final static int MSG_TYPE_HELLO = 100003;

        private String content = "";

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Adds nothing to NoUserMessageCustomHolder; it gives the inflated empty row a distinct type.
     */
    static class HelloViewHolder extends NoUserMessageCustomHolder {

        public HelloViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns null for anything but a custom element whose JSON businessID is "addfritip_msg".
     * Malformed JSON is logged and swallowed. The bytes are decoded with the platform default
     * charset.
     */
    private static CustomHelloMessage parse(V2TIMMessage timMessage) {
        if (timMessage == null || timMessage.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return null;
        }
        V2TIMCustomElem elem = timMessage.getCustomElem();
        if (elem == null || elem.getData() == null) {
            return null;
        }
        try {
            CustomHelloMessage data = new Gson().fromJson(new String(elem.getData()), CustomHelloMessage.class);
            // Gson returns null for empty input, so null is checked before the id is compared.
            return data != null && TextUtils.equals(data.businessID, "addfritip_msg") ? data : null;
        } catch (Exception exp) {
            DemoLog.w(TAG, "invalid json: " + new String(elem.getData()) + " " + exp.getMessage());
            return null;
        }
    }

    /** The tip as the accepter and the requester read it (same wording as CustomHelloTIMUIController). */
    private static String tipText(CustomHelloMessage data, String fromUser) {
        // With no sender, or a sender id that is only the "oc_" prefix, the payload's own text is
        // shown.
        if (fromUser == null || fromUser.replace("oc_", "").equals("")) {
            return data.getText();
        }
        // The sender id without "oc_" is compared as text with the stored user id. For example,
        // sender "oc_25" and stored 25 match, which gives the accepter's wording. A missing stored
        // id compares as "0".
        if (fromUser.replace("oc_", "").equals(MMKV.defaultMMKV().decodeInt("user_id", 0) + "")) {
            return "你已同意添加好友，现在可以开始聊天了";
        }
        // Otherwise the tip starts with the name taken from the payload.
        return data.getName() + "已同意添加好友，现在可以开始聊天了";
    }

    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage) {
        CustomHelloMessage data = parse(timMessage);
        if (data == null) {
            return null;
        }
        HelloMessageInfo messageInfo = new HelloMessageInfo();
        messageInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
        // Common attributes are copied before tipText runs, because tipText reads the sender from
        // messageInfo.
        MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, timMessage);
        Context ctx = TUIKit.getAppContext();
        // The app context may be null; the extra then stays unset.
        if (ctx != null) {
            messageInfo.setExtra(ctx.getString(R.string.custom_msg));
        }
        messageInfo.setContent(tipText(data, messageInfo.getFromUser()));
        return messageInfo;
    }

    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        if (viewType != HelloMessageInfo.MSG_TYPE_HELLO || parent == null) {
            return null;
        }
        // Inflating with attachToRoot false gives the row the parent's layout params without
        // adding it to the parent.
        View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_empty, parent, false);
        return new HelloViewHolder(view);
    }

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder baseHolder, IBaseInfo baseInfo, int position) {
        // The holder must support custom drawing and the info must be this controller's type;
        // otherwise false reports the row as not handled.
        if (baseHolder instanceof ICustomMessageViewGroup && baseInfo instanceof HelloMessageInfo) {
            new CustomMessageDraw().onDraw((ICustomMessageViewGroup) baseHolder, (MessageInfo) baseInfo, position);
            return true;
        }
        return false;
    }

    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        // Adds no entries to the input's "+" panel.
        return null;
    }

    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {

        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo msg, int position) {
            // data is null if the stored message no longer parses, and it is passed on as it is.
            CustomHelloMessage data = parse(msg.getTimMessage());
            // Holders that are not a MessageBaseHolder are skipped, because the click listener is
            // read from that class.
            if (parent instanceof MessageBaseHolder) {
                CustomHelloTIMUIController.onDraw(parent, data, position, ((MessageBaseHolder) parent).getOnItemClickListener(), msg);
            }
        }
    }

    /** The conversation list preview is the tip text. */
    public static class HelloConversationController implements TUIConversationControllerListener {

        @Override
        public CharSequence getConversationDisplayString(IBaseInfo msg) {
            if (msg instanceof HelloMessageInfo) {
                return ((HelloMessageInfo) msg).getContent();
            }
            return null;
        }
    }
}
