/*
 * Serves as the send callback for a forwarded message to one friend. On success or failure it sets
 * the status on infoProfile and may push that message into the open chat's C2C provider. Then, if
 * the activity holds a non-empty reply, it sends that reply as a separate text message to the same
 * "oc_"+userId receiver. Because the reply is only started inside this callback, it always goes
 * out after the forwarded message has completed. The nested reply callback adds the reply to the
 * open chat on both success and error, but only when the ChatActivity found through
 * ActivityManager has that same targetId. The two outer paths decide where to show the message
 * differently: onError trusts the shared isTarget flag, while onSuccess compares
 * ChatActivity.targetId.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.ixralio.base.common.ActivityManager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.welsalor.cpchatpro.java.bean.ChatDetail
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import kotlin.jvm.internal.Ref

/**
 * owner gives access to owner.activity.reply. infoProfile is the MessageInfo already built for the
 * forwarded message. isTarget is a mutable Int shared by reference with the code that creates this
 * callback, and it is read when the callback fires.
 */
class ShareMsgSelFriActivityInitView21(
    private val owner: ShareMsgSelFriActivityInitView2,
    private val infoProfile: MessageInfo,
    private val detail: ChatDetail,
    private val isTarget: Ref.IntRef) : V2TIMSendCallback<V2TIMMessage> {

    /**
     * Failure path for the forwarded message.
     */
    override fun onError(code: Int, desc: String?) {
        MyLog.print("转发的留言内容 onError:" + code + "   errMsg:" + desc + "  isTarget:" + isTarget.element)
        // The fail status is set before the message is added to the provider, so the chat shows it
        // as failed.
        infoProfile.status = MessageInfo.MSG_STATUS_SEND_FAIL
        // addMessageInfo puts the message into the provider and updateMessageInfo then applies the
        // changed status. Both run only when isTarget is 1 and a provider exists.
        if (isTarget.element == 1 && C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
            C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(infoProfile, false)
            C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(infoProfile)
        }

        // The reply is still sent after the forwarded message fails. An empty reply skips this
        // whole step.
        if (owner.activity.reply != "") {
            val v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(
                owner.activity.reply)
            // Arguments in order: receiver "oc_"+userId, no group id, default priority,
            // onlineUserOnly false, no offline push info, then the callback.
            V2TIMManager.getMessageManager()
                .sendMessage(v2TIMMessage,
                    "oc_" + detail.getData().getUserId(),
                    null,
                    V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                    false,
                    null,
                    object : V2TIMSendCallback<V2TIMMessage> {
                        override fun onProgress(progress: Int) {
                        }

                        // The reply is shown only if a ChatActivity is registered with
                        // ActivityManager, its targetId matches the receiver, and a current
                        // provider exists.
                        override fun onSuccess(t: V2TIMMessage?) {
                            if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null
                                && ActivityManager.getTargetAct("ChatActivity") != null) {
                                val chatActivity: ChatActivity =
                                    ActivityManager.getTargetAct("ChatActivity") as ChatActivity
                                if (chatActivity != null) {
                                    if (chatActivity.targetId == "oc_" + detail.getData().getUserId()) {
                                        // The conversion uses the captured v2TIMMessage, not the
                                        // callback argument t.
                                        val info =
                                            MessageInfoUtil.TIMMessage2MessageInfo(v2TIMMessage)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(
                                            info, false)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(
                                            info)
                                    }
                                }
                            }
                        }

                        // A failed reply is added to the open chat in the same way as a sent one.
                        // No status is set on it here.
                        override fun onError(code: Int, desc: String?) {
                            MyLog.print("转发的留言内容 onError:" + code + "   errMsg:" + desc)
                            if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null
                                && ActivityManager.getTargetAct("ChatActivity") != null) {
                                val chatActivity: ChatActivity =
                                    ActivityManager.getTargetAct("ChatActivity") as ChatActivity
                                if (chatActivity != null) {
                                    if (chatActivity.targetId == "oc_" + detail.getData().getUserId()) {
                                        val info =
                                            MessageInfoUtil.TIMMessage2MessageInfo(v2TIMMessage)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(
                                            info, false)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(
                                            info)
                                    }
                                }
                            }
                        }
                    })
        }
    }

    /**
     * Success path for the forwarded message.
     */
    override fun onSuccess(t: V2TIMMessage?) {
        if (t != null) {
            MyLog.print("转发的留言内容 onSuccess:" + t.elemType)
        }
        // The success status is set even if the message is not shown below, so any later display
        // of infoProfile shows it as sent.
        infoProfile.status = MessageInfo.MSG_STATUS_SEND_SUCCESS
        if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null && ActivityManager.getTargetAct(
                "ChatActivity") != null) {
            val chatActivity: ChatActivity =
                ActivityManager.getTargetAct("ChatActivity") as ChatActivity
            if (chatActivity != null) {
                // Unlike onError, this path ignores isTarget and decides by comparing the open
                // chat's targetId with "oc_"+userId.
                if (chatActivity.targetId == "oc_" + detail.getData().getUserId()
                    && C2CChatManagerKit.getInstance().getmCurrentProvider() != null
                ) {
                    C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(infoProfile,
                        false)
                    C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(infoProfile)
                }
            }
        }
        // The reply follow-up is the same as on the error path: a separate text message goes to
        // the same receiver once the forwarded message has succeeded.
        if (owner.activity.reply != "") {
            val v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(
                owner.activity.reply)
            V2TIMManager.getMessageManager()
                .sendMessage(v2TIMMessage,
                    "oc_" + detail.getData().getUserId(),
                    null,
                    V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                    false,
                    null,
                    object : V2TIMSendCallback<V2TIMMessage> {
                        override fun onProgress(progress: Int) {

                        }

                        // As with the reply sent after a failure, the reply is shown only when the
                        // open ChatActivity targets this friend.
                        override fun onSuccess(t: V2TIMMessage?) {
                            if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null
                                && ActivityManager.getTargetAct("ChatActivity") != null) {
                                val chatActivity: ChatActivity =
                                    ActivityManager.getTargetAct("ChatActivity") as ChatActivity
                                if (chatActivity != null) {
                                    if (chatActivity.targetId == "oc_" + detail.getData().getUserId()) {
                                        val info =
                                            MessageInfoUtil.TIMMessage2MessageInfo(v2TIMMessage)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(
                                            info, false)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(
                                            info)
                                    }
                                }
                            }
                        }

                        // A failure is logged and the reply is still added to the matching open
                        // chat.
                        override fun onError(code: Int, desc: String?) {
                            MyLog.print("转发的留言内容 onError:" + code + "   errMsg:" + desc)
                            if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null
                                && ActivityManager.getTargetAct("ChatActivity") != null) {
                                val chatActivity: ChatActivity =
                                    ActivityManager.getTargetAct("ChatActivity") as ChatActivity
                                if (chatActivity != null) {
                                    if (chatActivity.targetId == "oc_" + detail.getData().getUserId()) {
                                        val info =
                                            MessageInfoUtil.TIMMessage2MessageInfo(v2TIMMessage)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(
                                            info, false)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(
                                            info)
                                    }
                                }
                            }
                        }
                    })
        }
    }

    /**
     * Progress updates are ignored.
     */
    override fun onProgress(progress: Int) {
    }
}
