package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.welsalor.cpchatpro.kotlin.utils.MyLog

/**
 * Result of inserting a local tip message into C2C storage. Both outcomes add and refresh the same
 * MessageInfo, so the tip shows even when the insert fails. If the C2C provider is closed by
 * then, nothing is added.
 */
class ChatActivityEvent4Sub1(private val info: MessageInfo) : V2TIMValueCallback<V2TIMMessage> {
    override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
        MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send onSuccess")
        val provider = C2CChatManagerKit.getInstance().getmCurrentProvider() ?: return
        provider.addMessageInfo(info, false)
        provider.updateMessageInfo(info)
    }

    override fun onError(code: Int, errMsg: String?) {
        MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send failed:$code  errMsg:$errMsg")
        val provider = C2CChatManagerKit.getInstance().getmCurrentProvider() ?: return
        provider.addMessageInfo(info, false)
        provider.updateMessageInfo(info)
    }
}
