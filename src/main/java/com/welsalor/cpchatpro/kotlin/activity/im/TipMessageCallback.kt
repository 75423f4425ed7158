/*
 * Callback that logs a fixed line tagged insertC2CMessageToLocalStorage on success and ignores
 * errors, including their code and description.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.welsalor.cpchatpro.kotlin.utils.MyLog

class TipMessageCallback: V2TIMValueCallback<V2TIMMessage> {
    override fun onSuccess(t: V2TIMMessage?) {
        MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send onSuccess")
    }

    override fun onError(code: Int, desc: String?) {}
}
