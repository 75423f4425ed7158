/*
 * Turns custom IM messages whose businessID is "removeMember" into chat items that describe a
 * member removal from the viewer's side. createCommonInfoFromTimMessage decodes the JSON into
 * RemoveMemberMessage. It then builds the content by comparing managerUserId and memberUserId with
 * the "user_id" stored in MMKV. The chat list gets a holder for this controller's MSG_TYPE_HELLO
 * and binds it, and CustomMessageDraw re-parses the payload and hands it to
 * RemoveMemberTIMUIController. HelloConversationController shows the built content as the
 * conversation preview.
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
public class RemoveMemberController implements TUIChatControllerListener {

    private static final String TAG = RemoveMemberController.class.getSimpleName();

    /***
     * 创建一条自定义消息
     */
    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage) {

        // Anything other than a custom element gets null, meaning the message is not handled here.
        if (timMessage.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return null;
        }

        V2TIMCustomElem customElem = timMessage.getCustomElem();
        // A custom element without data cannot be decoded.
        if (customElem == null || customElem.getData() == null) {
            return null;
        }

        String key;
        RemoveMemberMessage data;
        try {
            key = new String(customElem.getData());
            // The bytes are decoded with the platform default charset and parsed by Gson; on
            // failure the raw text is logged and null is returned.
            data = new Gson().fromJson(key, RemoveMemberMessage.class);
        } catch (Exception e) {
            DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            return null;
        }
        // Only a non-null payload whose businessID is "removeMember" passes; other businesses are
        // left to their own controllers.
        if (data == null || !TextUtils.equals(data.businessID, "removeMember")) {
            return null;
        }

        HelloMessageInfo helloInfo = new HelloMessageInfo();
        helloInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
        // createCommonViewHolder later matches the type set just above to pick HelloViewHolder.
        MessageInfoUtil.setMessageInfoCommonAttributes(helloInfo, timMessage);
        Context context = TUIKit.getAppContext();
        if (context != null) {
            String customMsg = context.getString(R.string.custom_msg);
            // Only set when an app context is available; the item is returned either way.
            helloInfo.setExtra(customMsg);
        }
        //创建显示内容StringBuilder拼接
        StringBuilder sb = new StringBuilder();
        //执行移除的管理员是你
        if (data.managerUserId == MMKV.defaultMMKV().decodeInt("user_id", 0)){
            // The manager check runs first, so a viewer whose user_id equals both managerUserId
            // and memberUserId gets this "you removed" text. Example: with user_id 42 and
            // managerUserId 42, the text is "你移除了 " followed by memberNickName.
            sb.append("你移除了 " + data.memberNickName);
        }else if (data.memberUserId == MMKV.defaultMMKV().decodeInt("user_id", 0)){
            // Reached only when the viewer is not the manager but is the removed member; only the
            // manager's nickname is shown.
            sb.append(data.managerNickName + " 移除了你");
        }else{
            // Neither id matches the viewer, so both nicknames appear. Example: with user_id 42,
            // managerUserId 7 and memberUserId 9, this text is built.
            sb.append(data.managerNickName + " 移除了 " + data.memberNickName);
        }
        // This text is also what HelloConversationController returns as the preview.
        helloInfo.setContent(sb.toString());
        return helloInfo;
    }

    /**
     * 在ChatLayout中自定义消息格式
     */
    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        // Only this controller's type, with a non-null parent, gets a holder.
        if (viewType != HelloMessageInfo.MSG_TYPE_HELLO || parent == null) {
            return null;
        }

        // 添加自定义消息
        Context context = TUIKit.getAppContext();

        // The list attaches the view itself, so attachToRoot is false.
        View view = LayoutInflater.from(context).inflate(R.layout.message_adapter_item_empty, parent, false);
        return new RemoveMemberController.HelloViewHolder(view);
    }

    /***
     * 绑定自定义消息的ViewHolder
     */
    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder viewHolder, IBaseInfo baseInfo, int position) {

        // Casting is valid only after both checks; any other holder or info type returns false,
        // meaning nothing was bound.
        if ((viewHolder instanceof ICustomMessageViewGroup) && (baseInfo instanceof RemoveMemberController.HelloMessageInfo)) {
            RemoveMemberController.CustomMessageDraw helloDraw = new RemoveMemberController.CustomMessageDraw();
            ICustomMessageViewGroup customGroupView = (ICustomMessageViewGroup) viewHolder;
            MessageInfo messageInfo = (MessageInfo) baseInfo;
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
     * 从群组移除成员的自定义消息效果展示
     */
    public static class CustomMessageDraw implements IOnCustomMessageDrawListener{

        /**
         * Parses the raw payload again. Only "removeMember" data inside a MessageBaseHolder goes
         * to RemoveMemberTIMUIController; null data or another businessID is only logged, and the
         * unsupported case prints RemoveMemberMessage.toString.
         */
        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo, int position) {

            if (messageInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }

            V2TIMCustomElem customElem = messageInfo.getTimMessage().getCustomElem();

            // Left null when parsing fails, so that case reaches the "No Custom Data" log.
            RemoveMemberMessage data = null;
            try {
                data = new Gson().fromJson(new String(customElem.getData()), RemoveMemberMessage.class);

            } catch (Exception e) {
                DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }

            if (data == null) {
                DemoLog.e(TAG, "No Custom Data: " + new String(customElem.getData()));


            } else if (data.businessID.equals("removeMember")) {
                //移除成员
                if (parent instanceof MessageBaseHolder) {
                    // The holder's listener is passed on together with the position and the
                    // message.
                    MessageLayout.OnItemLongClickListener listener =
                            ((MessageBaseHolder)parent).getOnItemClickListener();
                    RemoveMemberTIMUIController.onDraw(parent, data, position, listener, messageInfo);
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

            // Returns the content built at creation for this controller's items, and null for any
            // other info.
            if (baseInfo instanceof RemoveMemberController.HelloMessageInfo) {
                RemoveMemberController.HelloMessageInfo messageInfo = (RemoveMemberController.HelloMessageInfo) baseInfo;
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
         * Differs from 100016 and 100020 in the other removal controllers, so view types stay
         * separate.
         */
        public static final int MSG_TYPE_HELLO = 100021;

        /**
         * Empty until createCommonInfoFromTimMessage sets the built text.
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
