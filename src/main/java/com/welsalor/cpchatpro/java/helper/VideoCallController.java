/*
 * Adds a video-call custom message type ("videocall_msg") to the TUIKit chat list. The payload is
 * parsed with Gson, and a matching businessID is wrapped as a HelloMessageInfo of type 100025 with
 * the preview "[视频通话]". createCommonViewHolder builds a HelloViewHolder for that type.
 * bindCommonViewHolder passes matching holders to CustomMessageDraw, which re-parses the payload
 * and delegates rendering to VideoCallTIMUIController. HelloConversationController gives the same
 * preview in the conversation list.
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

import java.util.List;

public class VideoCallController implements TUIChatControllerListener{
    private static final String TAG = VideoCallController.class.getSimpleName();

    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage) {
        // Any non-custom element skips straight to the final null.
        if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem timCustomElem = timMessage.getCustomElem();
            if (timCustomElem != null && timCustomElem.getData() != null) {
                VideoCallMessage data = null;
                try {
                    Gson gson = new Gson();
                    // The payload bytes are decoded with the platform default charset; a parse
                    // failure is logged and leaves data null.
                    data = gson.fromJson(new String(timCustomElem.getData()), VideoCallMessage.class);
                } catch (Exception e) {
                    DemoLog.w(TAG, "invalid json: " + new String(timCustomElem.getData()) + " " + e.getMessage());
                }
                // Only a payload whose businessID is "videocall_msg" becomes an info; a missing
                // field or another id yields null.
                if (data != null && TextUtils.equals(data.businessID,"videocall_msg")) {
                    HelloMessageInfo messageInfo = new HelloMessageInfo();
                    // Type 100025 is the value createCommonViewHolder checks; it differs from the
                    // contact-card controller's 100006, so each controller builds holders only for
                    // its own type.
                    messageInfo.setMsgType(HelloMessageInfo.MSG_TYPE_HELLO);
                    MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, timMessage);
                    Context appContext = TUIKit.getAppContext();
                    if (appContext != null) {
                        // The extra text is set only when TUIKit has an application context.
                        messageInfo.setExtra(appContext.getString(R.string.custom_msg));
                    }
                    // content carries the same label that HelloConversationController returns for
                    // the conversation preview.
                    messageInfo.setContent("[视频通话]");
                    return messageInfo;
                }
            }
        }
        return null;
    }

    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType != HelloMessageInfo.MSG_TYPE_HELLO) {
            return null;
        }
        if (viewGroup == null) {
            return null;
        }
        // The content frame keeps its layout-defined size here; unlike the contact-card
        // controller, no fixed width is applied.
        View rootView = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_content, viewGroup, false);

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
            // Drawing re-parses the raw message's JSON rather than reusing the info built earlier.
            CustomMessageDraw customMessageDraw = new CustomMessageDraw();
            customMessageDraw.onDraw(customHolder, mMessageInfo, position);
            return true;
        }
        return false;
    }

    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        return null;
    }

    static class HelloMessageInfo extends MessageInfo {
        /**
         * Type number that createCommonInfoFromTimMessage assigns and createCommonViewHolder
         * matches.
         */
        public static final int MSG_TYPE_HELLO = 100025;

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
            VideoCallMessage data = null;
            try{
                Gson gson = new Gson();
                data = gson.fromJson(new String(timCustomElem.getData()), VideoCallMessage.class);
            }catch (Exception e){
                DemoLog.w(TAG,"invalid json: "+new String(timCustomElem.getData())+" "+e.getMessage());
            }
            if(data==null){
                DemoLog.e(TAG,"No Custom Data: "+new String(timCustomElem.getData()));

            }else if(data.businessID.equals("videocall_msg")){
                // The renderer is only called for MessageBaseHolder parents, where the long-click
                // listener is read from; other holders get no content.
                if(parent instanceof MessageBaseHolder){
                    MessageLayout.OnItemLongClickListener onItemLongClickListener = ((MessageBaseHolder) parent).getOnItemClickListener();
                    VideoCallTIMUIController.onDraw(parent,data,position,onItemLongClickListener,msgInfo);
                }
            }
            else{
                // A parsed payload with another businessID is only logged and nothing is drawn.
                DemoLog.w(TAG,"unsupported version: "+data);
            }
        }
    }

    /**
     * Holder subclass with no additions, so the video-call row uses MessageCustomHolder behaviour
     * on the inflated root.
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
            // Only video-call infos get a preview label; anything else returns null.
            if (baseInfo instanceof HelloMessageInfo) {
                lastMessageStr = "[视频通话]";
            }
            return lastMessageStr;
        }
    }
}
