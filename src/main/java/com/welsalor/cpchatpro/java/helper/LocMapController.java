/*
 * Turns custom IM messages whose JSON businessID is "locmap_msg" into location message items,
 * builds their view holders and draws them. createCommonInfoFromTimMessage decodes the payload
 * once and tags the result with type 100006. createCommonViewHolder only answers when viewType
 * equals that same value. bindCommonViewHolder hands the holder to CustomMessageDraw, which
 * decodes the JSON again from the underlying TIM message and passes the parsed LocMapMessage to
 * LocMapTIMUIController.onDraw. HelloConversationController supplies the fixed "[位置]" preview for
 * the conversation list.
 */
package com.welsalor.cpchatpro.java.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.utils.tim.DemoLog;
import com.welsalor.cpchatpro.kotlin.utils.screen.ScreenUtil;

import java.util.List;

public class LocMapController implements TUIChatControllerListener {

    private static final String TAG = LocMapController.class.getSimpleName();

    /**
     * Message item for location messages; the type constant is what lets createCommonViewHolder
     * recognise rows this controller produced.
     */
    static class HelloMessageInfo extends MessageInfo {
        /**
         * Set by setMsgType in createCommonInfoFromTimMessage and compared against viewType in
         * createCommonViewHolder, so the two must stay equal and distinct from the other
         * controllers' values (100004, 100017).
         */
        public final static int MSG_TYPE_HELLO = 100006;

        private String content = "";

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Adds nothing to MessageCustomHolder; it only gives this controller its own holder class to
     * return.
     */
    static class HelloViewHolder extends MessageCustomHolder {

        public HelloViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns null when the element is not custom, has no data, is not valid JSON, or carries a
     * businessID other than "locmap_msg"; only a matching payload yields a HelloMessageInfo.
     */
    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage) {
        if(timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem elem = timMessage.getCustomElem();
            if(elem == null || elem.getData() == null) {
                return null;
            }

            LocMapMessage data = null;
            try {
                // Bytes are decoded with the platform default charset; Gson throws on malformed
                // JSON (caught below) and returns null for empty input, which the next check
                // rejects.
                data = new Gson().fromJson(new String(elem.getData()), LocMapMessage.class);
            }
            catch (Exception exp) {
                DemoLog.w(TAG, "invalid json: " + new String(elem.getData()) + " " + exp.getMessage());
            }
            if(data == null) {
                return null;
            }

            // TextUtils.equals tolerates a null businessID and simply returns false.
            if(!TextUtils.equals(data.businessID, "locmap_msg")) {
                // 不是定位消息
                return null;
            }
            HelloMessageInfo messageInfo = new HelloMessageInfo();
            messageInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
            MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, timMessage);
            String text = "";
            // Extra is filled only when an application context exists; LocMapTIMUIController later
            // replaces it when the message is revoked.
            Context ctx = TUIKit.getAppContext();
            if(ctx != null) {
                text = ctx.getString(R.string.custom_msg);
                messageInfo.setExtra(text);
            }

            // The stored content is always the fixed location label, whatever the payload holds.
            messageInfo.setContent( "[位置]");
            return messageInfo;
        }
        return null;
    }

    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        // Any other view type is left to other handlers by returning null.
        if(viewType != HelloMessageInfo.MSG_TYPE_HELLO) {
            return null;
        }

        if (parent == null) return null;

        // Inflated against the parent with attachToRoot false, so the layout params come from the
        // parent type but the list itself attaches the row.
        View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_content, parent, false);
        FrameLayout contentLayout = (FrameLayout) view.findViewById(R.id.msg_content_fl);
        // Fixes the bubble content frame at 220dp wide, converted to pixels for the parent's
        // density, while the height wraps the drawn content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.Companion.dpToPx(parent.getContext(),220), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(layoutParams);
        return new HelloViewHolder(view);
    }

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder baseHolder, IBaseInfo baseInfo, int position) {
        // Returns true only when both the holder and the item come from this controller; false
        // tells the caller this controller did not bind the row.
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
     * Draws from the raw TIM message rather than from HelloMessageInfo, so the JSON is parsed a
     * second time on each bind.
     */
    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {

        public CustomMessageDraw() {
        }

        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo msg, int position) {

            // Non-custom messages draw nothing.
            if(msg.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }
            // Relies on the message having passed createCommonInfoFromTimMessage, which already
            // rejected a null element or null data.
            V2TIMCustomElem elem = msg.getTimMessage().getCustomElem();

            LocMapMessage data = null;
            try {
                data = new Gson().fromJson(new String(elem.getData()), LocMapMessage.class);
            }
            catch (Exception exp) {
                DemoLog.w(TAG, "invalid json: " + new String(elem.getData()) + " " + exp.getMessage());
            }
            // A missing payload is only logged; the row keeps whatever the holder already shows.
            if(data == null) {
                DemoLog.e(TAG, "No Custom Data: " + new String(elem.getData()));
            }
            else if(data.businessID.equals("locmap_msg")) {
                // Only MessageBaseHolder parents are drawn; the holder's item click listener is
                // passed on as the long-click listener argument.
                if(parent instanceof MessageBaseHolder)
                    LocMapTIMUIController.onDraw(parent, data, position, ((MessageBaseHolder)parent).getOnItemClickListener(), msg);
            }
            else {
                // unknown
                DemoLog.w(TAG, "unsupported version: " + data);
            }
        }
    }

    /**
     * Conversation-list preview: "[位置]" for location items, null for every other item.
     */
    public static class HelloConversationController implements TUIConversationControllerListener {

        @Override
        public CharSequence getConversationDisplayString(IBaseInfo msg) {
            if(msg instanceof HelloMessageInfo) {
                String text = "[位置]";
                return text;
            }
            return null;
        }
    }
}
