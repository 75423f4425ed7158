/*
 * Turns custom IM messages whose businessID is "removeManager" into chat items whose text depends
 * on who is viewing. createCommonInfoFromTimMessage decodes the JSON and picks one of three texts
 * by comparing the payload's managerId and the message sender with the "user_id" stored in MMKV.
 * When CustomMessageDraw draws the item, RemoveManageTipTIMUIController makes the same choice
 * again. As a result the chat bubble and the conversation preview from HelloConversationController
 * follow the same rules. Holder creation and binding are keyed on this controller's own
 * MSG_TYPE_HELLO.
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
public class RemoveManageTipMessageController implements TUIChatControllerListener {

    private static final String TAG = RemoveManageTipMessageController.class.getSimpleName();

    /***
     * 创建一条自定义消息
     */
    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage) {

        // Any element type other than custom gets null, so this controller does not claim the
        // message.
        if (timMessage.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return null;
        }

        V2TIMCustomElem customElem = timMessage.getCustomElem();
        // Without element data there is nothing to decode.
        if (customElem == null || customElem.getData() == null) {
            return null;
        }

        String key;
        RemoveManageTipMessage data;
        try {
            // Decoded with the platform default charset; a parse failure is logged and the message
            // is declined.
            key = new String(customElem.getData());
            data = new Gson().fromJson(key, RemoveManageTipMessage.class);
        } catch (Exception e) {
            DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            return null;
        }
        // Only a non-null payload whose businessID is "removeManager" goes on; TextUtils.equals
        // also handles a null businessID.
        if (data == null || !TextUtils.equals(data.businessID, "removeManager")) {
            return null;
        }

        HelloMessageInfo helloInfo = new HelloMessageInfo();
        // createCommonViewHolder matches this type to pick HelloViewHolder.
        helloInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
        MessageInfoUtil.setMessageInfoCommonAttributes(helloInfo, timMessage);
        Context context = TUIKit.getAppContext();
        // With no app context the extra is skipped, but the item is still built.
        if (context != null) {
            String customMsg = context.getString(R.string.custom_msg);
            helloInfo.setExtra(customMsg);
        }
        // The first match wins. If the stored user_id equals managerId, the viewer is the removed
        // manager. Otherwise, if the sender id is "oc_" plus that user_id, the viewer did the
        // removal. Anyone else gets the neutral text. Example: with user_id 42, managerId 7 and
        // sender "oc_42", the second text is chosen with managerNickname inserted. decodeInt gives
        // 0 when no user_id is stored.
        if (data.managerId==MMKV.defaultMMKV().decodeInt("user_id", 0)){
            //判断是不是被移除管理员的人
            helloInfo.setContent("你已从管理员中被移除");
        }else if(timMessage.getSender().equals("oc_"+MMKV.defaultMMKV().decodeInt("user_id", 0))){
            //判断是不是执行移除的人
            helloInfo.setContent("已将“"+data.managerNickname+"”从管理员中移除");
        }else{
            // Third-party viewers get this text, which names the removed manager.
            helloInfo.setContent("“"+data.managerNickname+"”从管理员中被移除");
        }
        return helloInfo;
    }

    /**
     * 在ChatLayout中自定义消息格式
     */
    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        // Declines every view type except this controller's own, and declines a null parent.
        if (viewType != HelloMessageInfo.MSG_TYPE_HELLO || parent == null) {
            return null;
        }

        // 添加自定义消息
        Context context = TUIKit.getAppContext();

        // Not attached here; the list attaches the holder view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.message_adapter_item_empty, parent, false);
        return new RemoveManageTipMessageController.HelloViewHolder(view);
    }

    /***
     * 绑定自定义消息的ViewHolder
     */
    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder viewHolder, IBaseInfo baseInfo, int position) {

        // The info must be this controller's HelloMessageInfo; an item from another removal
        // controller fails this check, and false is returned.
        if ((viewHolder instanceof ICustomMessageViewGroup) && (baseInfo instanceof RemoveManageTipMessageController.HelloMessageInfo)) {
            RemoveManageTipMessageController.CustomMessageDraw helloDraw = new RemoveManageTipMessageController.CustomMessageDraw();
            ICustomMessageViewGroup customGroupView = (ICustomMessageViewGroup) viewHolder;
            MessageInfo messageInfo = (MessageInfo) baseInfo;
            // Drawing works from the raw message, not from the content set at creation.
            helloDraw.onDraw(customGroupView, messageInfo, position);
            return true;
        }
        return false;
    }

    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        // No extra actions are registered.
        return null;
    }

    /***
     * 自定义消息效果展示
     */
    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {

        /**
         * Parses the payload again from the raw custom element. Only "removeManager" data inside a
         * MessageBaseHolder is drawn, by RemoveManageTipTIMUIController; null data or another
         * businessID is only logged.
         */
        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo, int position) {

            if (messageInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }

            V2TIMCustomElem customElem = messageInfo.getTimMessage().getCustomElem();

            // A failed parse leaves this null, which leads to the "No Custom Data" log.
            RemoveManageTipMessage data = null;
            try {
                data = new Gson().fromJson(new String(customElem.getData()), RemoveManageTipMessage.class);

            } catch (Exception e) {
                DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }

            if (data == null) {
                DemoLog.e(TAG, "No Custom Data: " + new String(customElem.getData()));


            } else if (data.businessID.equals("removeManager")) {
                //移除管理员
                if (parent instanceof MessageBaseHolder) {
                    // The holder's listener is passed along with the position and the message,
                    // which RemoveManageTipTIMUIController reads for the sender.
                    MessageLayout.OnItemLongClickListener listener =
                            ((MessageBaseHolder)parent).getOnItemClickListener();
                    RemoveManageTipTIMUIController.onDraw(parent, data, position, listener, messageInfo);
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

            // The preview is the viewer-specific text chosen in createCommonInfoFromTimMessage;
            // other info types get null.
            if (baseInfo instanceof RemoveManageTipMessageController.HelloMessageInfo) {
                RemoveManageTipMessageController.HelloMessageInfo messageInfo = (RemoveManageTipMessageController.HelloMessageInfo) baseInfo;
                return messageInfo.getContent();
            }
            return null;
        }
    }

    /**
     * Holder that delegates layout to its parent class.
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
         * Differs from 100020 and 100021 in the other removal controllers, so each viewType maps
         * to one controller.
         */
        public static final int MSG_TYPE_HELLO = 100016;

        /**
         * Empty until createCommonInfoFromTimMessage sets one of the three texts.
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
