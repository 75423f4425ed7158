/*
 * Handles custom IM messages whose JSON businessID is "changeMaster" and shows a group-owner
 * change notice, tagged with type 100017. createCommonInfoFromTimMessage parses the
 * MoveMasterTipMessage payload and decides the notice text at that point, by comparing masterId
 * with the user_id stored in MMKV. createCommonViewHolder inflates an empty row in a
 * NoUserMessageCustomHolder subclass for that type only. CustomMessageDraw decodes the JSON again
 * on bind and passes it to MoveMasterTipTIMUIController.onDraw. HelloConversationController reuses
 * the stored text as the conversation preview.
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

public class MoveMasterTipMessageController implements TUIChatControllerListener {

    private static final String TAG = MoveMasterTipMessageController.class.getSimpleName();

    /**
     * Carries the owner-change notice text that was decided when the item was created.
     */
    static class HelloMessageInfo extends MessageInfo {
        /**
         * Compared with viewType in createCommonViewHolder; it must match setMsgType below and
         * stay distinct from 100004 and 100006.
         */
        public final static int MSG_TYPE_HELLO = 100017;

        private String content = "";

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    static class HelloViewHolder extends NoUserMessageCustomHolder {

        public HelloViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Overrides layoutViews only to call the parent implementation, with no added behaviour.
         */
        @Override
        public void layoutViews(MessageInfo msg, int position) {
            super.layoutViews(msg, position);
        }
    }

    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage) {
        // Null is returned for non-custom elements, missing data, bad JSON, or any businessID
        // other than "changeMaster".
        if(timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem elem = timMessage.getCustomElem();
            if(elem == null || elem.getData() == null) {
                return null;
            }

            MoveMasterTipMessage data = null;
            try {
                // Malformed JSON makes Gson throw, which is logged here; empty input makes it
                // return null; either way the item is rejected.
                data = new Gson().fromJson(new String(elem.getData()), MoveMasterTipMessage.class);
            }
            catch (Exception exp) {
                DemoLog.w(TAG, "invalid json: " + new String(elem.getData()) + " " + exp.getMessage());
            }
            if(data == null) {
                return null;
            }

            // A missing businessID compares unequal through TextUtils.equals, so it is rejected
            // without a NullPointerException.
            if(!TextUtils.equals(data.businessID, "changeMaster")) {
                // 不是群主变更消息
                return null;
            }
            HelloMessageInfo messageInfo = new HelloMessageInfo();
            messageInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
            MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, timMessage);
            String text = "";
            Context ctx = TUIKit.getAppContext();
            // The extra holds the generic custom-message string only when an application context
            // exists.
            if(ctx != null) {
                text = ctx.getString(R.string.custom_msg);
                messageInfo.setExtra(text);
            }
            // The stored id defaults to 0, and so does masterId. A payload without masterId, read
            // on a device with no stored id, therefore gives "你已成为新群主". If user_id is 42 and
            // masterId is 42, the reader sees "你已成为新群主".
            if(data.masterId == MMKV.defaultMMKV().decodeInt("user_id",0)) {
                messageInfo.setContent("你已成为新群主");
            }else{
                // The sender is compared with "oc_" plus the stored id, e.g. "oc_42". Both
                // branches build the same text, so masterId 7 with nickname A gives "“A”已成为新群主" in
                // either case.
                if(timMessage.getSender().equals("oc_" + MMKV.defaultMMKV().decodeInt("user_id", 0))) {
                    messageInfo.setContent("“"+data.getMasterNickname() + "”已成为新群主");
                }else{
                    messageInfo.setContent("“"+data.getMasterNickname() + "”已成为新群主");
                }
            }
            return messageInfo;
        }
        return null;
    }

    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        // Only type 100017 is handled here; other types get null.
        if(viewType != HelloMessageInfo.MSG_TYPE_HELLO) {
            return null;
        }

        if (parent == null) return null;

        // Inflates the empty item layout; the visible notice comes from the delegated drawer.
        View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_empty, parent, false);
        return new HelloViewHolder(view);
    }

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder baseHolder, IBaseInfo baseInfo, int position) {
        // Returns true only for this controller's holder and item pairing, and false to leave
        // other rows alone.
        if(baseHolder instanceof ICustomMessageViewGroup && baseInfo instanceof HelloMessageInfo) {
            ICustomMessageViewGroup viewGroup = (ICustomMessageViewGroup)baseHolder;
            MessageInfo info = (MessageInfo)baseInfo;
            new CustomMessageDraw().onDraw(viewGroup, info, position);
            return true;
        }
        return false;
    }

    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        return null;
    }

    /**
     * Parses the payload from the TIM message on every bind instead of reading HelloMessageInfo
     * content.
     */
    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {

        public CustomMessageDraw() {
        }

        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo msg, int position) {

            // Non-custom messages are left undrawn.
            if(msg.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }
            // Assumes a non-null element and data, which createCommonInfoFromTimMessage required
            // before creating the item.
            V2TIMCustomElem elem = msg.getTimMessage().getCustomElem();

            MoveMasterTipMessage data = null;
            try {
                data = new Gson().fromJson(new String(elem.getData()), MoveMasterTipMessage.class);
            }
            catch (Exception exp) {
                DemoLog.w(TAG, "invalid json: " + new String(elem.getData()) + " " + exp.getMessage());
            }
            if(data == null) {
                // A failed parse is logged and the row is left undrawn.
                DemoLog.e(TAG, "No Custom Data: " + new String(elem.getData()));
            }
            else if(data.businessID.equals("changeMaster")) {
                // Delegation happens only for MessageBaseHolder parents, passing on the holder's
                // item click listener.
                if(parent instanceof MessageBaseHolder)
                    MoveMasterTipTIMUIController.onDraw(parent, data, position, ((MessageBaseHolder)parent).getOnItemClickListener(), msg);
            }
            else {
                // unknown
                DemoLog.w(TAG, "unsupported version: " + data);
            }
        }
    }

    public static class HelloConversationController implements TUIConversationControllerListener {

        @Override
        public CharSequence getConversationDisplayString(IBaseInfo msg) {
            // The instanceof test guarantees a non-null cast, so the preview is always the content
            // chosen at creation time.
            if(msg instanceof HelloMessageInfo) {
                HelloMessageInfo info = (HelloMessageInfo)msg;
                String text = "";
                if(info != null) {
                    text = info.getContent();
                    return text;
                }
            }
            return null;
        }
    }
}
