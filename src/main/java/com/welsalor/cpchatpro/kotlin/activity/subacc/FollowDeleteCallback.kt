/*
 * Once an unfollowed account's chat conversation is deleted, posts an event that asks for that
 * chat record to be refreshed; errors are ignored.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import com.tencent.imsdk.v2.V2TIMCallback
import com.welsalor.cpchatpro.java.event.RefreshChatRecWithDelay

import org.greenrobot.eventbus.EventBus

internal class FollowDeleteCallback(private val observer: FollowObserver<*>) : V2TIMCallback {
    override fun onSuccess() {
        val refreshChatRec =
            RefreshChatRecWithDelay()
        // Reads the screen's accId extra, which is 0 if absent; for example, accId 42 gives
        // "ocs_42", the deleted conversation id without its "c2c_" prefix.
        refreshChatRec.targetId = ("ocs_" + observer.activity.intent.getIntExtra("accId",0))
        EventBus.getDefault().post(refreshChatRec)
    }

    override fun onError(code: Int, desc: String) {}
}
