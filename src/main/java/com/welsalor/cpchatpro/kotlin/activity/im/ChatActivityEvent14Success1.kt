package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.welsalor.cpchatpro.kotlin.utils.MyLog

/**
 * C2C-only send callback that converts the held message on each outcome and adds then refreshes
 * it. The C2C provider is not null-checked, so it must be open when the send finishes; unlike the
 * other send callbacks there is no group fallback.
 */
class ChatActivityEvent14Success1(private val v2TIMMessage: V2TIMMessage) :
    V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(message: V2TIMMessage?) {
        val message1 = MessageInfoUtil.TIMMessage2MessageInfo(v2TIMMessage)
        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(message1, false)
        C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(message1)
    }

    /**
     * The error is logged, then the message is still added so the failed item appears in the list.
     */
    override fun onError(code: Int, desc: String?) {
        MyLog.print("转发的留言内容 onError:$code   errMsg:$desc")
        val messageInfo = MessageInfoUtil.TIMMessage2MessageInfo(v2TIMMessage)
        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(messageInfo, false)
        C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(messageInfo)
    }

    override fun onProgress(progress: Int) {}
}
