/*
 * Posts a RefreshChatRec event on the default EventBus once the IM operation succeeds; errors are
 * ignored and not reported.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import com.tencent.imsdk.v2.V2TIMCallback
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import org.greenrobot.eventbus.EventBus

class RefreshChatRecOnSuccessCallback constructor(): V2TIMCallback  {
    override fun onSuccess() {
        EventBus.getDefault().post(RefreshChatRec())
    }

    override fun onError(code: Int, desc: String?) {
    }
}
