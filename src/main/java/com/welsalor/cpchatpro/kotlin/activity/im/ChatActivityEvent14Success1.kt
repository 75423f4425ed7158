package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.welsalor.cpchatpro.kotlin.utils.MyLog

/**
 * C2C-only send callback that converts the held message on each outcome and adds then refreshes
 * it. If the C2C provider is closed when the send finishes, nothing is added; unlike the
 * other send callbacks there is no group fallback.
 */
class ChatActivityEvent14Success1(private val v2TIMMessage: V2TIMMessage) :
    V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(message: V2TIMMessage?) {
        val provider = C2CChatManagerKit.getInstance().getmCurrentProvider() ?: return
        val message1 = MessageInfoUtil.TIMMessage2MessageInfo(v2TIMMessage)
        provider.addMessageInfo(message1, false)
        provider.updateMessageInfo(message1)
    }

    /**
     * The error is logged, then the message is still added so the failed item appears in the list.
     */
    override fun onError(code: Int, desc: String?) {
        MyLog.print("转发的留言内容 onError:$code   errMsg:$desc")
        val provider = C2CChatManagerKit.getInstance().getmCurrentProvider() ?: return
        val messageInfo = MessageInfoUtil.TIMMessage2MessageInfo(v2TIMMessage)
        provider.addMessageInfo(messageInfo, false)
        provider.updateMessageInfo(messageInfo)
    }

    override fun onProgress(progress: Int) {}
}
