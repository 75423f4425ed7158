/*
 * Turns custom IM messages whose JSON payload has businessID "clear_msg" into chat items that the
 * chat UI can list and draw. createCommonInfoFromTimMessage parses the payload with Gson and, on a
 * match, builds a HelloMessageInfo of type 100011 with empty content. createCommonViewHolder
 * supplies a HelloViewHolder over an empty item layout. bindCommonViewHolder hands matching pairs
 * to CustomMessageDraw, which parses the payload again and forwards to
 * CustomClearMsgTIMUIController.onDraw, while HelloConversationController supplies the
 * conversation-list text. No state is kept between calls.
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
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.utils.tim.DemoLog;

import java.util.List;

public class ClearMsgController implements TUIChatControllerListener {

    private static final String TAG = ClearMsgController.class.getSimpleName();

    static class HelloMessageInfo extends MessageInfo {

        /**
         * Type code set on every info this controller creates; the class of the same name in
         * CreateGroupSuccessController uses 100014, so the two kinds of item stay apart.
         */
        public static final int MSG_TYPE_HELLO = 100011;

        /**
         * Starts empty, and the parser sets it to an empty string again, so the conversation text
         * for a clear item is always empty.
         */
        private String content = "";

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Adds nothing to NoUserMessageCustomHolder; its type is what bindCommonViewHolder checks
     * before it accepts a holder.
     */
    static class HelloViewHolder extends NoUserMessageCustomHolder {

        public HelloViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HelloConversationController implements TUIConversationControllerListener {

        @Override
        public CharSequence getConversationDisplayString(IBaseInfo messageInfo) {
            // Any info not built by this controller gives null.
            if (messageInfo instanceof HelloMessageInfo) {
                HelloMessageInfo helloMessageInfo = (HelloMessageInfo) messageInfo;
                if (helloMessageInfo != null) {
                    return helloMessageInfo.getContent();
                }
            }
            return null;
        }
    }

    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage msg) {
        // Non-custom elements and custom elements without data fall through to the final null, so
        // only parsable clear_msg payloads produce an info.
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem customElem = msg.getCustomElem();
            if (customElem != null && customElem.getData() != null) {
                CustomClearMsgMessage customMessage = null;
                // The payload bytes are decoded with the platform default charset; malformed JSON
                // is logged and leaves customMessage null instead of throwing.
                try {
                    customMessage = new Gson().fromJson(new String(customElem.getData()), CustomClearMsgMessage.class);
                } catch (Exception e) {
                    DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
                }
                if (customMessage == null) {
                    return null;
                }
                // TextUtils.equals gives false for a null businessID, so such a payload is
                // rejected here instead of raising an exception.
                if (TextUtils.equals(customMessage.businessID, "clear_msg")) {
                    HelloMessageInfo messageInfo = new HelloMessageInfo();
                    messageInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
                    // Fills the shared message attributes from the SDK message once the custom
                    // type is set.
                    MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, msg);
                    Context context = TUIKit.getAppContext();
                    // The extra holds the custom_msg string resource only when an app context
                    // exists; without one it stays unset.
                    if (context != null) {
                        messageInfo.setExtra(context.getString(R.string.custom_msg));
                    }
                    messageInfo.setContent("");
                    return messageInfo;
                }
            }
        }
        return null;
    }

    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        // Ignores viewType and parent: every call inflates the empty item layout with no root, so
        // the view gets no layout params from the list before it is attached.
        View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_empty, null);
        return new HelloViewHolder(view);
    }

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder baseHolder, IBaseInfo baseInfo, int position) {
        // Only a HelloViewHolder paired with a HelloMessageInfo is drawn; true tells the caller
        // the item was handled, false leaves it unhandled here.
        if (baseHolder instanceof HelloViewHolder && baseInfo instanceof HelloMessageInfo) {
            ICustomMessageViewGroup parent = (ICustomMessageViewGroup) baseHolder;
            MessageInfo info = (MessageInfo) baseInfo;
            // A new drawer per bind; it keeps no state.
            IOnCustomMessageDrawListener drawer = new CustomMessageDraw();
            drawer.onDraw(parent, info, position);
            return true;
        }
        return false;
    }

   @Override
    public List<IBaseAction> onRegisterMoreActions() {
        // Returns null, so this controller adds no extra actions.
        return null;
    }


    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {

        @Override
        public void onDraw(ICustomMessageViewGroup customMessageViewGroup, MessageInfo messageInfo, int position) {
            V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();
            // Only custom elements carry the JSON payload parsed below; any other kind draws
            // nothing.
            if (v2TIMMessage.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) return;

            V2TIMCustomElem customElem = v2TIMMessage.getCustomElem();
            CustomClearMsgMessage data = null;
            try {
                // Parses the payload again, because the info built earlier keeps no parsed copy.
                data = new Gson().fromJson(new String(customElem.getData()), CustomClearMsgMessage.class);
            } catch (Exception e) {
                DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }
            // Three outcomes: no parsed data is logged as an error, a clear_msg payload is drawn,
            // and any other businessID is logged as unsupported and draws nothing.
            if (data == null) {
                DemoLog.e(TAG, "No Custom Data: " + new String(customElem.getData()));
            } else if (data.businessID.equals("clear_msg")) {
                // The long-click listener can only be read from a MessageBaseHolder; other view
                // groups are skipped without drawing.
                if (customMessageViewGroup instanceof MessageBaseHolder) {
                    MessageLayout.OnItemLongClickListener onItemLongClickListener = ((MessageBaseHolder)customMessageViewGroup).getOnItemClickListener();
                    CustomClearMsgTIMUIController.onDraw(customMessageViewGroup, data, position, onItemLongClickListener, messageInfo);
                }

            } else {
                DemoLog.w(TAG, "unsupported version: " + data);
            }
        }
    }

}
