/*
 * Receives the result of one send from the card loop, with one instance per recipient. On success
 * it marks the shared MessageInfo as sent. If an open ChatActivity targets that recipient's "oc_"
 * id, it also adds the message to the current C2C provider, or else to the group provider, so that
 * chat shows it. Errors appear as toasts on the picker page.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.ixralio.base.common.ActivityManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.welsalor.cpchatpro.java.bean.SelTagUser

class ShareMsgSendCallback(private val listener: ShareMsgSelFriClickListener,private val infoProfile: MessageInfo,private val item:SelTagUser):
    V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
        infoProfile.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
        //添加本地聊天记录
        if (ActivityManager.getTargetAct("ChatActivity")!=null){
            val mActivity = ActivityManager.getTargetAct("ChatActivity") as ChatActivity
            // For any other recipient, only the status changes, because the open chat shows a
            // different conversation.
            if (mActivity!=null&&mActivity.targetId == "oc_" + item.userId){
                //添加信息到消息列表
                if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
                    C2CChatManagerKit.getInstance().getmCurrentProvider()
                        .addMessageInfo(infoProfile, false)

                    C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(infoProfile);
                }else if(GroupChatManagerKit.getInstance().getmCurrentProvider() != null){
                    GroupChatManagerKit.getInstance().getmCurrentProvider()
                        .addMessageInfo(infoProfile, false)

                    GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(infoProfile);
                }
            }
        }
    }

    override fun onError(code: Int, desc: String?) {
        // Code 20009 gets a fixed message saying the users are not friends, and any other code is
        // shown raw with its description.
        if (code == 20009) {
            listener.activity.showToastMsg("你们不是好友关系")
        } else {
            listener.activity.showToastMsg("错误码:$code $desc")
        }
    }

    override fun onProgress(progress: Int) {
    }
}
