/*
 * Turns custom IM messages whose JSON payload has businessID "createSuccess" into group-creation
 * tip items of type 100014. createCommonInfoFromTimMessage parses the payload with Gson and sets
 * the item's content to either a fixed self phrase or the creator's nickname plus the same phrase.
 * The choice depends on whether createUserId equals the user_id stored in MMKV.
 * createCommonViewHolder builds holders only for that type, and bindCommonViewHolder passes
 * matching items to CustomMessageDraw. CustomMessageDraw parses the payload again and forwards it
 * to CreateGroupSuccessTIMUIController.onDraw, while HelloConversationController exposes the
 * content as conversation-list text.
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
import com.welsalor.cpchatpro.kotlin.utils.MyLog;

import java.util.List;

public class CreateGroupSuccessController implements TUIChatControllerListener {

    private static final String TAG = CreateGroupSuccessController.class.getSimpleName();

    static class HelloMessageInfo extends MessageInfo {

        /**
         * Type code that createCommonViewHolder compares viewType against; it differs from the
         * 100011 used for clear-message items.
         */
        public static final int MSG_TYPE_HELLO = 100014;

        /**
         * Holds the creator text built in createCommonInfoFromTimMessage, which
         * getConversationDisplayString returns.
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
     * layoutViews only defers to NoUserMessageCustomHolder; the tip content itself is added later
     * by the drawer.
     */
    static class HelloViewHolder extends NoUserMessageCustomHolder {

        public HelloViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void layoutViews(final MessageInfo msg, final int position) {
            super.layoutViews(msg, position);
        }
    }

    public static class HelloConversationController implements TUIConversationControllerListener {

        @Override
        public CharSequence getConversationDisplayString(IBaseInfo messageInfo) {
            // Returns the creator text for group-creation items and null for any other info.
            if (messageInfo instanceof HelloMessageInfo) {
                HelloMessageInfo helloMessageInfo = (HelloMessageInfo) messageInfo;
                return helloMessageInfo.getContent();
            }
            return null;
        }
    }

    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage msg) {
        // Non-custom elements and custom elements without data fall through to the final null.
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem customElem = msg.getCustomElem();
            if (customElem != null && customElem.getData() != null) {

                CreateGroupSuccessMessage customMessage = null;
                try {
                    // The payload bytes are decoded with the platform default charset; malformed
                    // JSON is logged and leaves customMessage null.
                    customMessage = new Gson().fromJson(new String(customElem.getData()), CreateGroupSuccessMessage.class);
                } catch (Exception e) {
                    DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
                }
                if (customMessage == null) {
                    return null;
                }
                // Only businessID createSuccess is accepted; TextUtils.equals gives false for a
                // null id instead of throwing.
                if (TextUtils.equals(customMessage.businessID, "createSuccess")) {
                    HelloMessageInfo messageInfo = new HelloMessageInfo();
                    messageInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
                    MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, msg);
                    // 定义Extra字段，用于显示在会话列表页面，修改会话的LastMsg
                    Context context = TUIKit.getAppContext();
                    if (context!=null){
                        messageInfo.setExtra(context.getString(R.string.custom_msg));
                    }

                    // user_id is read from the default MMKV store with fallback 0. For example,
                    // stored 7 and createUserId 7 give the self phrase, while createUserId 9 with
                    // createNickname "Lee" gives "Lee" followed by the phrase. With nothing
                    // stored, a payload whose createUserId is 0 also counts as self.
                    if (customMessage.createUserId == MMKV.defaultMMKV().decodeInt("user_id", 0)) {
                        messageInfo.setContent("你创建了一个群聊");
                    } else {
                        messageInfo.setContent(customMessage.createNickname+"创建了一个群聊");
                    }

                    return messageInfo;
                }
            }
        }
        return null;
    }

    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        // Only the group-creation view type gets a holder; other types and a null parent give
        // null.
        if (viewType == HelloMessageInfo.MSG_TYPE_HELLO) {
            if (parent == null) {
                return null;
            }
            // Inflating against parent without attaching gives the view layout params from the
            // list but leaves adding it to the adapter.
            View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_empty, parent, false);
            return new HelloViewHolder(view);
        }
        return null;
    }

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder baseHolder, IBaseInfo baseInfo, int position) {
        // Accepts any ICustomMessageViewGroup, not only a HelloViewHolder, as long as the info is
        // a group-creation item.
        if (baseHolder instanceof ICustomMessageViewGroup && baseInfo instanceof HelloMessageInfo) {
            ICustomMessageViewGroup parent = (ICustomMessageViewGroup) baseHolder;
            MessageInfo info = (MessageInfo) baseInfo;
            IOnCustomMessageDrawListener drawer = new CustomMessageDraw();
            drawer.onDraw(parent, info, position);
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
            V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();
            // Only custom elements carry the JSON payload; any other kind draws nothing.
            if (v2TIMMessage.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }

            V2TIMCustomElem customElem = v2TIMMessage.getCustomElem();
            CreateGroupSuccessMessage data = null;
            try {
                // Parses the payload again, since the info keeps only the built text, not the
                // parsed message.
                data = new Gson().fromJson(new String(customElem.getData()), CreateGroupSuccessMessage.class);
            } catch (Exception e) {
                DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }
            // Logs the parse result, including null, before the branch below.
            MyLog.INSTANCE.print("hhhhdadada:"+data);
            // Three outcomes: no parsed data is logged as an error, a createSuccess payload is
            // drawn, and any other businessID is logged as unsupported.
            if (data == null) {
                DemoLog.e(TAG, "No Custom Data: " + new String(customElem.getData()));
            } else if (data.businessID.equals("createSuccess")) {
                // The long-click listener can only be read from a MessageBaseHolder; other view
                // groups are skipped without drawing.
                if (customMessageViewGroup instanceof MessageBaseHolder) {
                    MessageLayout.OnItemLongClickListener onItemLongClickListener = ((MessageBaseHolder)customMessageViewGroup).getOnItemClickListener();
                    CreateGroupSuccessTIMUIController.onDraw(customMessageViewGroup, data, position, onItemLongClickListener, messageInfo);
                }

            } else {
                DemoLog.w(TAG, "unsupported version: " + data);
            }
        }
    }

}
