/*
 * Result callback for inserting a local tip message, as its log text shows. Each outcome logs,
 * then adds the held MessageInfo to the current C2C chat and refreshes it, so the tip is shown
 * even when the insert fails. No group provider is tried.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.welsalor.cpchatpro.kotlin.utils.MyLog

class ChatActivityEvent11Sub1(private val info: MessageInfo) : V2TIMValueCallback<V2TIMMessage> {
    override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
        MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send onSuccess")
        // Expects a C2C chat to be open, since the provider is read twice with no null check.
        // Adding comes first so the item is listed before it is refreshed.
        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
        C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
    }

    override fun onError(code: Int, errMsg: String?) {
        MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send failed:$code  errMsg:$errMsg")
        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
        C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
    }
}
