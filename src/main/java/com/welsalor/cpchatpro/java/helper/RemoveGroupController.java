/*
 * Turns custom IM messages whose JSON businessID is "removeGroup" into chat items that show that
 * the group was dissolved. createCommonInfoFromTimMessage decodes the custom element's bytes as
 * JSON and returns a HelloMessageInfo tagged with MSG_TYPE_HELLO, with a fixed notice as its
 * content. The chat list then gets a holder for that type from createCommonViewHolder and fills it
 * through bindCommonViewHolder. Binding hands drawing to CustomMessageDraw, which parses the JSON
 * again and passes the result to RemoveGroupTIMUIController. HelloConversationController reuses
 * the stored content as the conversation-list preview.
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

/**
 * 接收自定义消息并进行处理
 */
public class RemoveGroupController implements TUIChatControllerListener {

    private static final String TAG = RemoveGroupController.class.getSimpleName();

    /***
     * 创建一条自定义消息
     */
    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage) {

        // Only custom elements carry the JSON payload; any other element type gets null, meaning
        // this controller does not handle the message.
        if (timMessage.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return null;
        }

        V2TIMCustomElem customElem = timMessage.getCustomElem();
        // Guards the byte decode below, since a custom element without data has nothing to parse.
        if (customElem == null || customElem.getData() == null) {
            return null;
        }

        String key;
        RemoveGroupMessage data;
        try {
            // The bytes are decoded with the platform default charset, UTF-8 on Android, before
            // Gson parses them. Any parse failure is logged with the raw text and the message is
            // declined with null instead of the exception being thrown.
            key = new String(customElem.getData());
            data = new Gson().fromJson(key, RemoveGroupMessage.class);
        } catch (Exception e) {
            DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            return null;
        }
        // Several controllers read the same kind of custom element, and businessID is what tells
        // them apart. A payload for another business, or one that Gson turned into null, is left
        // alone. TextUtils.equals also copes with a null businessID.
        if (data == null || !TextUtils.equals(data.businessID, "removeGroup")) {
            return null;
        }

        HelloMessageInfo helloInfo = new HelloMessageInfo();
        // createCommonViewHolder accepts this type as viewType, which ties the item to
        // HelloViewHolder.
        helloInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
        MessageInfoUtil.setMessageInfoCommonAttributes(helloInfo, timMessage);
        Context context = TUIKit.getAppContext();
        // getAppContext may return null; the extra is then left unset but the item is still
        // returned.
        if (context != null) {
            String customMsg = context.getString(R.string.custom_msg);
            helloInfo.setExtra(customMsg);
        }
        // The content is a fixed notice that reads no payload field; HelloConversationController
        // shows this text as the preview.
        helloInfo.setContent("该群聊已解散");
        return helloInfo;
    }

    /**
     * 在ChatLayout中自定义消息格式
     */
    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        // Only the type set in createCommonInfoFromTimMessage is handled; any other type, or a
        // null parent, gives null.
        if (viewType != HelloMessageInfo.MSG_TYPE_HELLO || parent == null) {
            return null;
        }

        // 添加自定义消息
        Context context = TUIKit.getAppContext();

        // attachToRoot is false because the list attaches holder views itself; parent is passed
        // only so that its layout params are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.message_adapter_item_empty, parent, false);
        return new HelloViewHolder(view);
    }

    /***
     * 绑定自定义消息的ViewHolder
     */
    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder viewHolder, IBaseInfo baseInfo, int position) {

        // Both checks are needed before the casts below: the holder must accept content views and
        // the info must be this controller's type. If either fails, false reports that nothing was
        // bound.
        if ((viewHolder instanceof ICustomMessageViewGroup) && (baseInfo instanceof HelloMessageInfo)) {
            // A new drawer is made for each bind; it keeps no state, so nothing is shared between
            // items.
            CustomMessageDraw helloDraw = new CustomMessageDraw();
            ICustomMessageViewGroup customGroupView = (ICustomMessageViewGroup) viewHolder;
            MessageInfo messageInfo = (MessageInfo) baseInfo;
            helloDraw.onDraw(customGroupView, messageInfo, position);
            return true;
        }
        return false;
    }

    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        // This controller registers no extra actions.
        return null;
    }

    /***
     * 自定义消息效果展示
     */
    public static class CustomMessageDraw implements IOnCustomMessageDrawListener{

        /**
         * Rebuilds the payload from the raw message instead of using the stored content, so it
         * checks the element type and businessID again. Only a "removeGroup" payload drawn into a
         * MessageBaseHolder reaches RemoveGroupTIMUIController, together with the holder's item
         * listener. Every other case only logs and adds no view.
         */
        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo, int position) {

            if (messageInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }

            V2TIMCustomElem customElem = messageInfo.getTimMessage().getCustomElem();

            // Starts as null so that a failed parse falls through to the "No Custom Data" log
            // below.
            RemoveGroupMessage data = null;
            try {
                data = new Gson().fromJson(new String(customElem.getData()), RemoveGroupMessage.class);

            } catch (Exception e) {
                DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }

            if (data == null) {
                DemoLog.e(TAG, "No Custom Data: " + new String(customElem.getData()));


            } else if (data.businessID.equals("removeGroup")) {
                //删除群聊
                if (parent instanceof MessageBaseHolder) {
                    // The listener is read from the holder and passed on together with the
                    // position and the message.
                    MessageLayout.OnItemLongClickListener listener =
                            ((MessageBaseHolder)parent).getOnItemClickListener();
                    RemoveGroupTIMUIController.onDraw(parent, data, position, listener, messageInfo);
                }
            } else {
                DemoLog.w(TAG, "unsupported version: " + data);
            }
        }
    }

    /***
     * 自定义消息在会话列表中展示的内容
     */
    public static class HelloConversationController implements TUIConversationControllerListener {

        @Override
        public CharSequence getConversationDisplayString(IBaseInfo baseInfo) {

            // Gives the conversation list the stored content of this controller's items; any other
            // info type gets null.
            if (baseInfo instanceof HelloMessageInfo) {
                HelloMessageInfo messageInfo = (HelloMessageInfo) baseInfo;
                return messageInfo.getContent();
            }
            return null;
        }
    }

    /**
     * Holder that only delegates layout to its parent class.
     */
    static class HelloViewHolder extends com.welsalor.cpchatpro.java.helper.NoUserMessageCustomHolder {
        public HelloViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        public void layoutViews(MessageInfo msg, int position) {
            super.layoutViews(msg, position);
        }
    }

    /***
     * 自定义一条消息的对象
     */
    static class HelloMessageInfo extends MessageInfo {
        /**
         * Differs from the values in the other removal controllers (100016 and 100021), so their
         * view-type checks do not overlap.
         */
        public static final int MSG_TYPE_HELLO = 100020;

        /**
         * Starts as an empty string until setContent runs.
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
