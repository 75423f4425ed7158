/*
 * Adds a contact-card custom message type ("userprofile_msg") to the TUIKit chat list.
 * createCommonInfoFromTimMessage parses the custom element's JSON with Gson and, on a matching
 * businessID, wraps the message as a HelloMessageInfo of type 100006. createCommonViewHolder
 * builds a HelloViewHolder with a 220dp content area for that type. bindCommonViewHolder hands
 * matching holders to CustomMessageDraw, which re-parses the payload and delegates rendering to
 * UserProfileTIMUIController. A null or false return from a hook means this controller does not
 * handle the message.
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
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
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

public class UserProfileController implements TUIChatControllerListener {
    private static final String TAG = UserProfileController.class.getSimpleName();

    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage) {
        // Only custom elements are inspected; any other element type falls through to the final
        // null.
        if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem timCustomElem = timMessage.getCustomElem();
            if (timCustomElem != null && timCustomElem.getData() != null) {
                UserProfileMessage data = null;
                try {
                    Gson gson = new Gson();
                    // The payload bytes are decoded with the platform default charset; a malformed
                    // payload is logged and leaves data null rather than throwing.
                    data = gson.fromJson(new String(timCustomElem.getData()), UserProfileMessage.class);
                } catch (Exception e) {
                    DemoLog.w(TAG, "invalid json: " + new String(timCustomElem.getData()) + " " + e.getMessage());
                }
                // TextUtils.equals tolerates a null businessID, so JSON without that field yields
                // null here instead of failing.
                if (data != null && TextUtils.equals(data.businessID,"userprofile_msg")) {
                    HelloMessageInfo messageInfo = new HelloMessageInfo();
                    // Type 100006 is the key that createCommonViewHolder checks, so infos built
                    // here route to this controller's holder.
                    messageInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
                    MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, timMessage);
                    Context appContext = TUIKit.getAppContext();
                    if (appContext != null) {
                        // The extra text is only filled when TUIKit has an application context;
                        // without it extra stays unset.
                        messageInfo.setExtra(appContext.getString(R.string.custom_msg));
                    }
                    messageInfo.setContent("[联系人]");
                    return messageInfo;
                }
            }
        }
        return null;
    }

    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup viewGroup, int viewType) {
        // Any other view type returns null, so this controller builds no holder for it.
        if (viewType != HelloMessageInfo.MSG_TYPE_HELLO) {
            return null;
        }
        if (viewGroup == null) {
            return null;
        }
        View rootView = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_content, viewGroup, false);
        FrameLayout contentFl = rootView.findViewById(R.id.msg_content_fl);
        // The content frame gets a fixed width of 220dp converted to pixels for the device, e.g.
        // 660px at density 3, and wraps its height.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.Companion.dpToPx(viewGroup.getContext(), 220), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentFl.setLayoutParams(layoutParams);

        // 不使用TUIKit默认viewHolder
        return new HelloViewHolder(rootView);
    }

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder baseHolder, IBaseInfo messageInfo, int position) {

        // Both checks guard the casts below; HelloMessageInfo extends MessageInfo, so the second
        // cast succeeds once the instanceof passes.
        if (baseHolder instanceof ICustomMessageViewGroup && messageInfo instanceof HelloMessageInfo) {
            ICustomMessageViewGroup customHolder = (ICustomMessageViewGroup) baseHolder;
            MessageInfo mMessageInfo = (MessageInfo) messageInfo;
            CustomMessageDraw customMessageDraw = new CustomMessageDraw();
            // Drawing re-parses the JSON payload from the raw message rather than reusing the info
            // built in createCommonInfoFromTimMessage.
            customMessageDraw.onDraw(customHolder, mMessageInfo, position);
            return true;
        }
        return false;
    }

    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        return null;
    }

    /**
     * Message info subclass that marks contact-card messages by its class and type; content holds
     * the preview label.
     */
    static class HelloMessageInfo extends MessageInfo {
        public static final int MSG_TYPE_HELLO = 100006;

        private String content = "";

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {

        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo msgInfo,int position) {
            // Non-custom messages are left undrawn.
            if(msgInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM){
                return;
            }
            V2TIMCustomElem timCustomElem = msgInfo.getTimMessage().getCustomElem();
            UserProfileMessage data = null;
            try{
                Gson gson = new Gson();
                data = gson.fromJson(new String(timCustomElem.getData()),UserProfileMessage.class);
            }catch (Exception e){
                DemoLog.w(TAG,"invalid json: "+new String(timCustomElem.getData())+" "+e.getMessage());
            }
            if(data==null){
                DemoLog.e(TAG,"No Custom Data: "+new String(timCustomElem.getData()));

            }else if(data.businessID.equals("userprofile_msg")){
                // The renderer is only called for MessageBaseHolder parents, where the long-click
                // listener is read from; other holders get no content.
                if(parent instanceof MessageBaseHolder){
                    MessageLayout.OnItemLongClickListener onItemLongClickListener = ((MessageBaseHolder) parent).getOnItemClickListener();
                    UserProfileTIMUIController.onDraw(parent,data,position,onItemLongClickListener,msgInfo);
                }
            }
            else{
                DemoLog.w(TAG,"unsupported version: "+data);
            }
        }
    }

    /**
     * Holder subclass with no additions, so the contact-card row uses MessageCustomHolder
     * behaviour on the inflated root.
     */
    static class HelloViewHolder extends MessageCustomHolder {
        public HelloViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HelloConversationController implements TUIConversationControllerListener {
        @Override
        public CharSequence getConversationDisplayString(IBaseInfo baseInfo) {
            CharSequence lastMessageStr = null;
            // Only contact-card infos get a preview label; anything else returns null.
            if (baseInfo instanceof HelloMessageInfo) {
                lastMessageStr = "[联系人]";
            }
            return lastMessageStr;
        }
    }
}
