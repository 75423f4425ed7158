/*
 * Turns custom IM messages whose JSON payload has businessID "changeGroupName" into one-line group
 * rename tips. createCommonInfoFromTimMessage parses the payload into ChangeGroupNameMessage and
 * stores preview text naming the new group name in this controller's HelloMessageInfo.
 * createCommonViewHolder and bindCommonViewHolder give that info a holder and draw it through
 * CustomMessageDraw. CustomMessageDraw parses the payload again and delegates to
 * ChangeGroupNameTIMUIController. The text is first-person when the payload's change user id
 * equals the "user_id" stored in MMKV, and otherwise names the changer's nickname.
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

public class ChangeGroupNameController implements TUIChatControllerListener {
    private static final String TAG = ChangeGroupNameController.class.getSimpleName();

    /**
     * 从V2TIMMessage创建CommonInfo.
     * 
     * Create CommonInfo from V2TIMMessage.
     */
    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage msg) {
        // Only custom elements are handled. Other element types, a missing element or bytes,
        // unparsable JSON or another businessID all return null.
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {

            V2TIMCustomElem customElem = msg.getCustomElem();
            if (customElem == null || customElem.getData() == null) {
                return null;
            }
            ChangeGroupNameMessage data = null;
            try {
                // Gson yields null for an empty string and throws on malformed JSON; both reach
                // the null check below, the second after a logged warning.
                data = new Gson().fromJson(new String(customElem.getData()), ChangeGroupNameMessage.class);
            } catch (Exception e) {
                DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }
            if (data == null) {
                return null;
            }
            // This businessID is what separates rename payloads from the other custom tips handled
            // in this package; TextUtils.equals treats null as a mismatch.
            if (!TextUtils.equals(data.businessID, "changeGroupName")) {
                return null;
            }
            HelloMessageInfo messageInfo = new HelloMessageInfo();
            // createCommonViewHolder accepts only this value, so the type set here and the
            // constant there must stay equal.
            messageInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
            MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, msg);

            Context context = TUIKit.getAppContext();

            // The extra text is set only when an app context exists; the info is returned either
            // way.
            if (context != null) {
                messageInfo.setExtra(context.getString(R.string.custom_msg));
            }
            // decodeInt returns 0 when no id has been stored.
            int userID = MMKV.defaultMMKV().decodeInt("user_id", 0);
            //如果是该用户修改群名称
            if (data.getChangeUserId().equals(""+userID)){
                messageInfo.setContent("你将群组名称改名为“" + data.getGroupName() + "”");
            }else {
                // Otherwise the changer's nickname leads the text. The new name is wrapped in
                // corner quotes in both branches.
                messageInfo.setContent(data.getChangeNickname()+" 将群组名称改名为“" + data.getGroupName() + "”");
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
        // Builds a holder only for this controller's type with a non-null parent; otherwise
        // returns null.
        if (viewType != HelloMessageInfo.MSG_TYPE_HELLO) {
            return null;
        }
        if (parent == null) {
            return null;
        }
        // Inflated against parent for its layout params, but attachToRoot is false so it is not
        // yet added.
        View v = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_empty, parent, false);
        IBaseViewHolder holder = new HelloViewHolder(v);
        return holder;
    }

    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        // No extra actions are registered; null is returned instead of an empty list.
        return null;
    }

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder viewHolder, IBaseInfo data, int position) {
        // Returns true only for a custom-capable holder paired with this controller's
        // HelloMessageInfo; anything else returns false.
        if (viewHolder instanceof ICustomMessageViewGroup && data instanceof HelloMessageInfo) {
            ICustomMessageViewGroup customMessageViewGroup = (ICustomMessageViewGroup) viewHolder;
            HelloMessageInfo messageInfo = (HelloMessageInfo) data;
            // CustomMessageDraw is stateless, so a new instance per bind changes nothing between
            // rows.
            IOnCustomMessageDrawListener helloMessageDraw = new ChangeGroupNameController.CustomMessageDraw();
            helloMessageDraw.onDraw(customMessageViewGroup, messageInfo, position);
            return true;
        }
        return false;
    }

    /**
     * Adds nothing to NoUserMessageCustomHolder; layoutViews simply delegates.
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
            // Supplies the stored rename text for the conversation list; other info types return
            // null.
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
            // The drawn text is rebuilt from the raw payload, so the parse and businessID check
            // from createCommonInfoFromTimMessage are repeated here.
            if (messageInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }
            V2TIMCustomElem customElem = messageInfo.getTimMessage().getCustomElem();
            ChangeGroupNameMessage data = null;
            try {
                data = new Gson().fromJson(new String(customElem.getData()), ChangeGroupNameMessage.class);
            } catch (Exception e) {
                DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }

            if (data == null) {
                // Empty or invalid JSON is logged as an error and nothing is drawn.
                DemoLog.e(TAG, "No Custom Data: " + new String(customElem.getData()));
                return;
            }

            if (data.businessID.equals("changeGroupName")) {
                // Only a MessageBaseHolder gets the tip view, with its item click listener passed
                // along; other group types are skipped.
                if (parent instanceof MessageBaseHolder) {
                    ChangeGroupNameTIMUIController.onDraw(parent, data, position, ((MessageBaseHolder) parent).getOnItemClickListener(),messageInfo);
                }
            } else {
                DemoLog.w(TAG, "unsupported version: " + data);
            }
        }
    }

    /**
     * Distinct from the same-named classes in the other controllers, so instanceof checks here
     * match only rename infos. The type constant differs from theirs (100024, 100015).
     */
    static class HelloMessageInfo extends MessageInfo {
        public static final int MSG_TYPE_HELLO = 100007;

        /**
         * Starts as "", so the preview is an empty string rather than null until content is set.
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
