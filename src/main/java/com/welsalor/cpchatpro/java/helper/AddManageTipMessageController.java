/*
 * Turns custom IM messages whose JSON payload has businessID "addManager" into one-line group tip
 * rows. createCommonInfoFromTimMessage parses the payload into AddManageTipMessage and stores
 * preview text in this controller's own HelloMessageInfo. createCommonViewHolder and
 * bindCommonViewHolder give that info a holder and draw it through CustomMessageDraw.
 * CustomMessageDraw parses the payload again and delegates to AddManageTipTIMUIController. The
 * text is chosen three ways, using the MMKV "user_id": the user was promoted, the user did the
 * promoting, or someone else was promoted.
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

public class AddManageTipMessageController implements TUIChatControllerListener {
    private static final String TAG = AddManageTipMessageController.class.getSimpleName();

    /**
     * 从V2TIMMessage创建CommonInfo.
     * 
     * Create CommonInfo from V2TIMMessage.
     */
    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage msg) {
        // Non-custom messages return null, as do a missing element or missing bytes, unparsable
        // JSON and a businessID other than "addManager".
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem customElem = msg.getCustomElem();
            if (customElem == null || customElem.getData() == null) {
                return null;
            }
            AddManageTipMessage data = null;
            try {
                // Gson returns null for an empty string and throws on malformed JSON. Either way
                // the result is null after the catch, with only the exception logged.
                data = new Gson().fromJson(new String(customElem.getData()), AddManageTipMessage.class);
            } catch (Exception e) {
                DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }
            if (data == null) {
                return null;
            }
            // The businessID check separates this payload from the other custom tips parsed in
            // this package; a null businessID fails it without throwing.
            if (!TextUtils.equals(data.businessID, "addManager")) {
                return null;
            }
            HelloMessageInfo messageInfo = new HelloMessageInfo();
            // Must match the viewType that createCommonViewHolder accepts, or no holder is built
            // for this info.
            messageInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
            MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, msg);

            Context context = TUIKit.getAppContext();

            // Without an app context the extra text is skipped, but the info is still returned.
            if (context != null) {
                messageInfo.setExtra(context.getString(R.string.custom_msg));
            }
            // decodeInt returns 0 if no id is stored. managerId also starts at 0 when the payload
            // omits it, so that pair takes the first branch.
            int userID = MMKV.defaultMMKV().decodeInt("user_id", 0);
            //如果是自己被添加为管理员
            if (data.managerId == userID){
                messageInfo.setContent("你已被添加为管理员");
            }else if (msg.getSender().equals("oc_"+userID)){
                messageInfo.setContent("已将“"+data.managerNickname+"”添加为管理员");
            }else {
                messageInfo.setContent("“"+data.managerNickname+"”被添加为管理员");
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
        // A holder is built only for this controller's type and a non-null parent; otherwise null
        // is returned.
        if (viewType != HelloMessageInfo.MSG_TYPE_HELLO) {
            return null;
        }
        if (parent == null) {
            return null;
        }
        // Inflated against parent for its layout params but not attached, because attachToRoot is
        // false.
        View v = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_empty, parent, false);
        IBaseViewHolder holder = new AddManageTipMessageController.HelloViewHolder(v);
        return holder;
    }

    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        // No extra actions are registered; null is returned, not an empty list.
        return null;
    }

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder viewHolder, IBaseInfo data, int position) {
        // Claims the bind only for a custom-capable holder paired with this controller's
        // HelloMessageInfo; any other pair returns false.
        if (viewHolder instanceof ICustomMessageViewGroup && data instanceof AddManageTipMessageController.HelloMessageInfo) {
            ICustomMessageViewGroup customMessageViewGroup = (ICustomMessageViewGroup) viewHolder;
            AddManageTipMessageController.HelloMessageInfo messageInfo = (AddManageTipMessageController.HelloMessageInfo) data;
            // The drawer holds no state, so creating one per bind has no effect carried between
            // rows.
            IOnCustomMessageDrawListener helloMessageDraw = new AddManageTipMessageController.CustomMessageDraw();
            helloMessageDraw.onDraw(customMessageViewGroup, messageInfo, position);
            return true;
        }
        return false;
    }

    /**
     * Inherits all behaviour from NoUserMessageCustomHolder; layoutViews only delegates.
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
            // Returns the content stored at parse time as the conversation-list text; other info
            // types get null.
            if (data instanceof HelloMessageInfo) {
                HelloMessageInfo hi = (HelloMessageInfo) data;
                return hi.getContent();
            }
            return null;
        }
    }

    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {
        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo, int position) {
            // The payload is parsed again here because the drawn text is rebuilt from the SDK
            // message, not read from the info's content.
            if (messageInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }
            V2TIMCustomElem customElem = messageInfo.getTimMessage().getCustomElem();
            AddManageTipMessage data = null;
            try {
                data = new Gson().fromJson(new String(customElem.getData()), AddManageTipMessage.class);
            } catch (Exception e) {
                DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }

            if (data == null) {
                // Empty or invalid JSON ends here with an error log and no view added.
                DemoLog.e(TAG, "No Custom Data: " + new String(customElem.getData()));
                return;
            }

            if (data.businessID.equals("addManager")) {
                // Only a MessageBaseHolder is drawn into, and its item click listener is passed
                // along. Other group types are skipped silently.
                if (parent instanceof MessageBaseHolder) {
                    AddManageTipTIMUIController.onDraw(parent, data, position, ((MessageBaseHolder) parent).getOnItemClickListener(),messageInfo);
                }
            } else {
                DemoLog.w(TAG, "unsupported version: " + data);
            }
        }
    }

    /**
     * A nested class distinct from the same-named classes in the other controllers, so each
     * controller's instanceof checks match only its own infos.
     */
    static class HelloMessageInfo extends MessageInfo {

        /**
         * View type compared in createCommonViewHolder. It is distinct from the other controllers'
         * constants (100024, 100007).
         */
        public static final int MSG_TYPE_HELLO = 100015;

        /**
         * Initialised to "" so the preview is never null before setContent is called.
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
