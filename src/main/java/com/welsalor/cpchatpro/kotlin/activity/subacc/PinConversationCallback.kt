/*
 * Reports the outcome of a pin or unpin request as a toast.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import com.tencent.imsdk.v2.V2TIMCallback
import com.welsalor.cpchatpro.kotlin.ext.toast

class PinConversationCallback(val outer: PubAccSelectCallbackFirst) : V2TIMCallback {
    override fun onSuccess() {
        // Same flag passed to pinConversation: true means pinned, false means unpinned.
        if (outer.outer.pinRes.element)
            toast("置顶成功")
        else
            toast("取消置顶成功")
    }

    override fun onError(code: Int, desc: String) {
        toast("错误码:${code} ${desc}")
    }
}
