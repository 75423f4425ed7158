/*
 * Callback for an IM SDK message send that writes a fixed log line on success, the error code and
 * message on failure, and ignores progress.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.welsalor.cpchatpro.kotlin.utils.MyLog

class HelloSendCallback: V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(t: V2TIMMessage?) {
        MyLog.print("CustomChatController send CustomHelloMessage onSuccess")
    }
    override fun onError(code: Int, desc: String?) {
        MyLog.print("CustomChatController send CustomHelloMessage failed:" + code + "   errMsg:" + desc)
    }
    override fun onProgress(progress: Int) {
    }
}
