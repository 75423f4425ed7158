/*
 * Reports the result of sending a shared message back to the share screen and, when the chat
 * screen is open on the same peer, to that chat as well. Both outcomes set the status on the
 * MessageInfo. If a ChatActivity is registered and its targetId equals the conversation's userID,
 * the message is added and then updated in the C2C provider, or in the group provider when there
 * is no C2C provider. Success hides the loader and closes the share screen. Failure hides the
 * loader, shows the code and description, and leaves the screen open.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.ixralio.base.common.ActivityManager
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils

/**
 * The class name says failure, but it handles both the success path and the failure path for the
 * same MessageInfo and conversation.
 */
class ShareMsgSendFailureCallback(
    private val outer: ShareMsgActivityInitView2,
    private val infoProfile: MessageInfo,
    private val item: V2TIMConversation
) :
    V2TIMSendCallback<V2TIMMessage?> {
    override fun onSuccess(t: V2TIMMessage?) {
        // The status is set first, so the MessageInfo already carries the final state when it is
        // passed to the provider below.
        infoProfile.status =MessageInfo.MSG_STATUS_SEND_SUCCESS
        if (ActivityManager.getTargetAct("ChatActivity")!=null) {
            val activity = ActivityManager.getTargetAct("ChatActivity") as ChatActivity
            // The message reaches the chat list only when the open chat's targetId matches this
            // conversation's userID; otherwise only the MessageInfo object changes.
            if (activity != null && activity.targetId == item.userID) {
                // The C2C provider takes priority when both providers exist, so the group provider
                // is used only when no C2C provider is current.
                if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
                    C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(infoProfile, false)
                    C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(infoProfile)
                }else if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
                    GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(infoProfile, false)
                    GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(infoProfile)
                }
            }
        }
        LoadingUtils.hideLoading()
        // Only success closes the share screen, with the hold and slide-out-down animation pair.
        outer.activity.finish()
        outer.activity.overridePendingTransition(R.anim.anim_hold, R.anim.slide_out_down)
    }

    override fun onError(code: Int, desc: String?) {
        LoadingUtils.hideLoading()
        outer.activity.showToastMsg("错误码:" + code + " " + desc)
        // Unlike success, failure keeps the share screen open and marks the message as failed
        // before pushing it into the matching chat.
        infoProfile.status =MessageInfo.MSG_STATUS_SEND_FAIL
        if (ActivityManager.getTargetAct("ChatActivity")!=null) {
            val activity = ActivityManager.getTargetAct("ChatActivity") as ChatActivity
            if (activity != null && activity.targetId == item.userID) {
                if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
                    C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(infoProfile, false)
                    C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(infoProfile)
                }else if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
                    GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(infoProfile, false)
                    GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(infoProfile)
                }
            }
        }
   }

    override fun onProgress(progress: Int) {
    }
}
