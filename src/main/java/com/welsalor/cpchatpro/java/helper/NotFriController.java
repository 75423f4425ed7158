/*
 * Adds a "not a friend" tip to the TUIKit chat. Custom IM messages whose JSON businessID is
 * "notfritip_msg" become HelloMessageInfo with type 100005. That type selects a HelloViewHolder.
 * Binding parses the payload again and hands drawing to NotFriTIMUIController. Every other message
 * type, businessID or holder yields null or false. HelloConversationController supplies the
 * preview text for the conversation list.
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
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.utils.tim.DemoLog;

import java.util.List;

public class NotFriController implements TUIChatControllerListener {
    private static final String TAG = NotFriController.class.getSimpleName();

    /**
     * Carries the payload text. content starts as "" rather than null.
     */
    static class HelloMessageInfo extends MessageInfo {

        /**
         * The same constant tags the info in createCommonInfoFromTimMessage and is matched as the
         * view type in createCommonViewHolder, so both must agree.
         */
        public static final int MSG_TYPE_HELLO = 100005;

        private String content = "";

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Adds nothing of its own; tip styling and the content-view hook come from
     * NoUserMessageCustomHolder.
     */
    static class HelloViewHolder extends NoUserMessageCustomHolder {

        public HelloViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void layoutViews(MessageInfo msg, int position) {
            super.layoutViews(msg, position);
        }
    }

    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage message) {
        // Only custom elements that carry data are considered; anything else returns null.
        if (message.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return null;
        }
        V2TIMCustomElem customElem = message.getCustomElem();
        if (customElem == null || customElem.getData() == null) {
            return null;
        }

        NotFriMessage notFriMessage = null;
        try {
            // Decodes the bytes with the platform default charset. A parse failure is logged and
            // leaves notFriMessage null. An empty payload also gives null from Gson.
            notFriMessage = new Gson().fromJson(new String(customElem.getData()), NotFriMessage.class);
        } catch (Exception e) {
            DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
        }

        if (notFriMessage == null) { // 判断是否是JSON的数据格式
            return null;
        }

        // TextUtils.equals tolerates a null businessID, so a payload without one falls through to
        // null.
        if (TextUtils.equals(notFriMessage.businessID, "notfritip_msg")) {
            HelloMessageInfo messageInfo = new HelloMessageInfo();
            messageInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
            MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, message);
            Context context = TUIKit.getAppContext();
            if (context != null) {
                // Without an application context, extra stays unset.
                messageInfo.setExtra(context.getString(R.string.custom_msg));
            }
            messageInfo.setContent(notFriMessage.getText());
            return messageInfo;
        }
        return null;
    }

    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        // Only the hello type is built here. The parent provides layout params, but the view is
        // not attached to it.
        if (viewType != HelloMessageInfo.MSG_TYPE_HELLO) {
            return null;
        }
        if (parent == null) {
            return null;
        }
        View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_empty, parent, false);
        HelloViewHolder helloViewHolder = new HelloViewHolder(view);
        return helloViewHolder;
    }

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder baseHolder, IBaseInfo baseInfo, int position) {
        // Both the holder and the info must be this controller's own types. Otherwise false
        // reports that nothing was bound.
        if (!(baseHolder instanceof HelloViewHolder) || !(baseInfo instanceof HelloMessageInfo)) {
            return false;
        }

        HelloViewHolder holder = (HelloViewHolder) baseHolder;
        // Drawing reparses the underlying TIM message rather than reading
        // HelloMessageInfo.content.
        new CustomMessageDraw().onDraw(holder, (MessageInfo) baseInfo, position);
        return true;
    }

    // 自定义消息界面绘制的类
    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {

        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo, final int position) {
            // Requires getTimMessage to be non-null. Non-custom elements are skipped silently.
            if (messageInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }
            V2TIMCustomElem customElem = messageInfo.getTimMessage().getCustomElem();
            NotFriMessage customMessage = null;
            try {
                customMessage = new Gson().fromJson(new String(customElem.getData()), NotFriMessage.class);
            } catch (Exception e) {
                DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }

            if (customMessage == null) {
                DemoLog.e(TAG, "No Custom Data: " + new String(customElem.getData()));
                return;
            }
            // Only holders that are MessageBaseHolder get drawn. Their item listener is passed on
            // as the long-press parameter.
            if (customMessage.businessID.equals("notfritip_msg")) {
                if (parent instanceof MessageBaseHolder) {
                    NotFriTIMUIController.onDraw(parent, customMessage, position,
                            ((MessageBaseHolder) parent).getOnItemClickListener(), messageInfo);
                }
            } else {
                DemoLog.w(TAG, "unsupported version: " + customMessage);
            }
        }
    }

    /**
     * Gives the conversation list a fixed Chinese prompt for hello messages and null for
     * everything else.
     */
    public static class HelloConversationController implements TUIConversationControllerListener {

        @Override
        public CharSequence getConversationDisplayString(IBaseInfo baseInfo) {
            if (baseInfo instanceof HelloMessageInfo) {
                return "对方开启了好友请求，请先发送验证请求，对方通过验证后即可聊天";
            }
            return null;
        }
    }

    /**
     * Returning null registers no extra input-panel actions.
     */
    public List<IBaseAction> onRegisterMoreActions() {
        // 需要注册通用扩展界面的操作
        return null;
    }
}
