/*
 * A second callback that likewise discards both the returned message and any error code and
 * description.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

class SilentMessageCallbackTwo : V2TIMValueCallback<V2TIMMessage> {
    override fun onSuccess(t: V2TIMMessage?) {
    }
    override fun onError(code: Int, desc: String?) {
    }
}
