/*
 * Builds a custom NotFriMessage tagged with TUIKitConstants.version, stores it on the device in
 * the conversation with "oc_"+friend id, and adds it to the open chat's provider when the shared
 * isTarget flag is 1. It then posts RefreshChatRec on the default EventBus. The store is
 * asynchronous, so the event is posted right after the store starts, not after its callback.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.java.bean.ChatDetail
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.helper.NotFriMessage
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

/**
 * detail supplies the friend's user id. isTarget is read by reference when the store callback
 * fires, so its value at that moment is what counts, not its value when this Runnable was made.
 */
class ShareMsgSelFriActivityInitView22(
    private val detail: ChatDetail,
    private val isTarget: Ref.IntRef
) : Runnable {

    override fun run() {
        val gson = Gson()
        val friMessage = NotFriMessage()
        friMessage.setVersion(TUIKitConstants.version)
        // The message body is the Gson JSON of the NotFriMessage. If buildCustomMessage returns
        // null or has no timMessage, nothing is stored and only the event is posted.
        val info = MessageInfoUtil.buildCustomMessage(gson.toJson(friMessage))
        if (info != null && info.timMessage != null) {
            // insertC2CMessageToLocalStorage saves the message on the device without sending it.
            // The sender is "oc_" plus the saved user_id, which becomes "oc_0" when no user_id is
            // stored.
            V2TIMManager.getMessageManager()
                .insertC2CMessageToLocalStorage(info.timMessage,
                    "oc_" + detail.getData().getUserId(),
                    "oc_" + getLocInt("user_id", 0),
                    object : V2TIMValueCallback<V2TIMMessage> {
                        override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                            MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send onSuccess")
                            // The message is added to the provider only when isTarget is 1 and a
                            // provider exists.
                            if (isTarget.element == 1 && C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info,
                                    false)
                            }
                        }

                        // A failed store is logged and the message is still added to the open
                        // chat, just as on success.
                        override fun onError(code: Int, desc: String?) {
                            MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send failed:" + code + "  errMsg:" + desc)
                            if (isTarget.element == 1 && C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info,
                                    false)
                            }
                        }
                    })
        }

        // The event is posted whether or not a message was built, and it may arrive before the
        // store callback has run.
        EventBus.getDefault().post(RefreshChatRec())
        MyLog.print("发送NotFriMessage消息22")
    }
}
