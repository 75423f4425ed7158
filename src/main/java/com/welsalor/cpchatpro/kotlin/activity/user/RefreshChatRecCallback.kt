/*
 * Posts a RefreshChatRec event on the default EventBus only when the IM operation fails; success
 * is ignored.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import com.tencent.imsdk.v2.V2TIMCallback
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import org.greenrobot.eventbus.EventBus

class RefreshChatRecCallback constructor(): V2TIMCallback {
    override fun onSuccess() {
    }

    override fun onError(code: Int, desc: String) {
        EventBus.getDefault().post(RefreshChatRec())
    }
}
