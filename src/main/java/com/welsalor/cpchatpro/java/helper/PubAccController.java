/*
 * Adds a promotion-account card to the TUIKit chat. Custom messages whose JSON businessID is
 * "spread_msg" become HelloMessageInfo with type 100022. That type selects a
 * MessageCustomHolder-based view whose content frame is fixed at 220dp wide. Binding parses the
 * payload again and hands drawing to PubAccTIMUIController. Every other message type, businessID
 * or holder yields null or false. The conversation list previews these messages as "[推广号]".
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

public class PubAccController implements TUIChatControllerListener {
    private static final String TAG = PubAccController.class.getSimpleName();

    /**
     * A nested class separate from NotFriController's class of the same name. Its content is a
     * fixed label, not payload text.
     */
    static class HelloMessageInfo extends MessageInfo {

        /**
         * Differs from NotFriController's 100005, so the two controllers claim different view
         * types.
         */
        public static final int MSG_TYPE_HELLO = 100022;

        private String content = "";

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Adds nothing to MessageCustomHolder; the content frame width is set when the view is
     * created.
     */
    static class HelloViewHolder extends MessageCustomHolder {

        public HelloViewHolder(View itemView) {
            super(itemView);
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

        PubAccMessage pubAccMessage = null;
        try {
            // Decodes the bytes with the platform default charset. Parse failures and empty
            // payloads both leave pubAccMessage null.
            pubAccMessage = new Gson().fromJson(new String(customElem.getData()), PubAccMessage.class);
        } catch (Exception e) {
            DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
        }

        if (pubAccMessage == null) { // 判断是否是JSON的数据格式
            return null;
        }

        // A null businessID safely fails this null-tolerant comparison.
        if (TextUtils.equals(pubAccMessage.businessID, "spread_msg")) {
            HelloMessageInfo messageInfo = new HelloMessageInfo();
            messageInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
            MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, message);
            Context context = TUIKit.getAppContext();
            if (context != null) {
                messageInfo.setExtra(context.getString(R.string.custom_msg));
            }
            // The content is always the label "[推广号]", whatever the payload says.
            messageInfo.setContent("[推广号]");
            return messageInfo;
        }
        return null;
    }

    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        if (viewType != HelloMessageInfo.MSG_TYPE_HELLO) {
            return null;
        }
        if (parent == null) {
            return null;
        }
        // After inflation, the content frame's params are replaced with LinearLayout params: 220dp
        // converted by dpToPx for the width, and wrap_content for the height. This relies on the
        // frame's parent being a LinearLayout.
        View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_content, parent, false);
        FrameLayout frameLayout = view.findViewById(R.id.msg_content_fl);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.Companion.dpToPx(parent.getContext(), 220), LinearLayout.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(layoutParams);
        HelloViewHolder helloViewHolder = new HelloViewHolder(view);
        return helloViewHolder;
    }

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder baseHolder, IBaseInfo baseInfo, int position) {
        // Unlike NotFriController, any ICustomMessageViewGroup holder is accepted. Only the info
        // type must match.
        if (!(baseHolder instanceof ICustomMessageViewGroup) || !(baseInfo instanceof HelloMessageInfo)) {
            return false;
        }

        ICustomMessageViewGroup holder = (ICustomMessageViewGroup) baseHolder;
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
            PubAccMessage customMessage = null;
            try {
                customMessage = new Gson().fromJson(new String(customElem.getData()), PubAccMessage.class);
            } catch (Exception e) {
                DemoLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }

            if (customMessage == null) {
                DemoLog.e(TAG, "No Custom Data: " + new String(customElem.getData()));
                return;
            }
            // Drawing happens only for MessageBaseHolder parents. Their item listener is passed on
            // as the long-press parameter.
            if (customMessage.businessID.equals("spread_msg")) {
                if (parent instanceof MessageBaseHolder) {
                    PubAccTIMUIController.onDraw(parent, customMessage, position,
                            ((MessageBaseHolder) parent).getOnItemClickListener(), messageInfo);
                }
            } else {
                DemoLog.w(TAG, "unsupported version: " + customMessage);
            }
        }
    }

    /**
     * Gives the conversation list the same "[推广号]" label for these messages and null for
     * everything else.
     */
    public static class HelloConversationController implements TUIConversationControllerListener {

        @Override
        public CharSequence getConversationDisplayString(IBaseInfo baseInfo) {
            if (baseInfo instanceof HelloMessageInfo) {
                return "[推广号]";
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
