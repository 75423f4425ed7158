/*
 * Reports the outcome of a send through the IM SDK to the app log, with a fixed success line or
 * the failure code and text; progress callbacks are dropped.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.welsalor.cpchatpro.kotlin.utils.MyLog

class GreetingSendCallback : V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(t: V2TIMMessage?) {
        MyLog.print("CustomChatController send CustomHelloMessage onSuccess")
    }
    override fun onError(code: Int, desc: String?) {
        MyLog.print("CustomChatController send CustomHelloMessage failed:" + code + "   errMsg:" + desc)
    }
    override fun onProgress(progress: Int) {
    }

}
