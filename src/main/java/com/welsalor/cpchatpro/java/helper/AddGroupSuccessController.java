/*
 * Turns custom IM messages whose JSON payload has businessID "addGroupSuccess" into one-line group
 * tip rows. createCommonInfoFromTimMessage parses the payload with Gson into
 * AddGroupSuccessMessage and builds a HelloMessageInfo whose content is the preview text.
 * createCommonViewHolder makes a HelloViewHolder for that info's type, and bindCommonViewHolder
 * hands the holder to CustomMessageDraw, which parses the payload again and passes it to
 * AddGroupSuccessTIMUIController to draw. HelloConversationController returns the stored content
 * as the conversation-list text. Whether the text is in the first or third person depends on the
 * "user_id" integer kept in the default MMKV store.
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

public class AddGroupSuccessController implements TUIChatControllerListener {
    private static final String TAG = AddGroupSuccessController.class.getSimpleName();

    /**
     * 从V2TIMMessage创建CommonInfo.
     * 
     * Create CommonInfo from V2TIMMessage.
     */
    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage msg) {
        // Only custom elements carry the JSON payload. Any other element type returns null, and so
        // do a missing element, missing bytes, unparsable JSON or a different businessID.
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem customElem = msg.getCustomElem();
            if (customElem == null || customElem.getData() == null) {
                return null;
            }
            AddGroupSuccessMessage data = null;
            try {
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android. Gson returns null for an empty string and throws on malformed JSON.
                // Both cases end at the null check below; the exception case logs a warning first.
                data = new Gson().fromJson(new String(customElem.getData()), AddGroupSuccessMessage.class);
            } catch (Exception e) {
                DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }
            if (data == null) {
                return null;
            }
            // Each controller in this package parses custom elements, so this businessID test is
            // what ties a payload to this one. TextUtils.equals also accepts a null businessID and
            // treats it as no match.
            if (!TextUtils.equals(data.businessID, "addGroupSuccess")) {
                return null;
            }
            HelloMessageInfo messageInfo = new HelloMessageInfo();
            // createCommonViewHolder builds a holder only for this same value.
            messageInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
            MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, msg);
            Context context = TUIKit.getAppContext();
            // Without an app context the extra text stays unset, but the info is still returned.
            if (context != null) {
                messageInfo.setExtra(context.getString(R.string.custom_msg));
            }
            // decodeInt gives 0 when no id is stored. A payload without beInvitedId keeps the
            // field's initial 0, because Gson builds the object through its no-arg constructor. In
            // that case the two values match and the first-person text is chosen.
            int userID = MMKV.defaultMMKV().decodeInt("user_id", 0);
            //如果是自己被邀请的
            if (data.getBeInvitedId() == userID){
                messageInfo.setContent("你加入了群聊");
            }else {
                messageInfo.setContent(data.getBeInvitedName()+" 加入了群聊");
            }
            return messageInfo;
        }
        return null;
    }

    /**
     * 创建CommonViewHolder.
     */
    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        // Only this controller's message type and a non-null parent get a holder; anything else
        // returns null.
        if (viewType != HelloMessageInfo.MSG_TYPE_HELLO) {
            return null;
        }
        if (parent == null) {
            return null;
        }
        // attachToRoot is false, so the view is not added to parent here, but parent still
        // supplies the layout params.
        View v = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_empty, parent, false);
        IBaseViewHolder holder = new HelloViewHolder(v);
        return holder;
    }

    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        // Registers no extra actions and returns null rather than an empty list.
        return null;
    }

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder viewHolder, IBaseInfo data, int position) {
        // Returns true only when the holder can take custom content and the info is this
        // controller's own HelloMessageInfo; any other pair returns false untouched.
        if (viewHolder instanceof ICustomMessageViewGroup && data instanceof HelloMessageInfo) {
            ICustomMessageViewGroup customMessageViewGroup = (ICustomMessageViewGroup) viewHolder;
            HelloMessageInfo messageInfo = (HelloMessageInfo) data;
            // CustomMessageDraw has no fields, so a fresh instance per bind carries nothing
            // between rows.
            IOnCustomMessageDrawListener helloMessageDraw = new AddGroupSuccessController.CustomMessageDraw();
            helloMessageDraw.onDraw(customMessageViewGroup, messageInfo, position);
            return true;
        }
        return false;
    }

    /**
     * Adds nothing to NoUserMessageCustomHolder; layoutViews just delegates.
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

    public static class HelloConversationController implements TUIConversationControllerListener {
        @Override
        public CharSequence getConversationDisplayString(IBaseInfo data) {
            // Other info types get null, so only infos built by this controller get a preview from
            // here.
            if (data instanceof AddGroupSuccessController.HelloMessageInfo) {
                AddGroupSuccessController.HelloMessageInfo hi = (AddGroupSuccessController.HelloMessageInfo) data;
                return hi.getContent();
            }
            return null;
        }
    }

    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {
        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo, int position) {
            // The bubble text is not taken from the info's content. It is rebuilt from the raw
            // payload, so the parse and businessID check run again here.
            if (messageInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }
            V2TIMCustomElem customElem = messageInfo.getTimMessage().getCustomElem();
            AddGroupSuccessMessage data = null;
            try {
                data = new Gson().fromJson(new String(customElem.getData()), AddGroupSuccessMessage.class);
            } catch (Exception e) {
                DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }

            if (data == null) {
                // Reached on empty or invalid JSON; the method returns without adding any view.
                DemoLog.e(TAG, "No Custom Data: " + new String(customElem.getData()));
                return;
            }

            if (data.businessID.equals("addGroupSuccess")) {
                // Drawing happens only when the group is a MessageBaseHolder, whose item click
                // listener is passed on. Other group types get no view added.
                if (parent instanceof MessageBaseHolder) {
                    AddGroupSuccessTIMUIController.onDraw(parent, data, position, ((MessageBaseHolder) parent).getOnItemClickListener(),messageInfo);
                }
            } else {
                DemoLog.w(TAG, "unsupported version: " + data);
            }
        }
    }

    /**
     * Each controller in this package declares its own nested class of this name. The classes are
     * distinct, so the instanceof checks here never match another controller's info.
     */
    static class HelloMessageInfo extends MessageInfo {

        /**
         * createCommonViewHolder compares viewType against this value. It differs from the other
         * controllers' constants (100015, 100007), which keeps their holders apart.
         */
        public static final int MSG_TYPE_HELLO = 100024;

        /**
         * Starts as "", so the conversation preview is empty rather than null until setContent
         * runs.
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
