/*
 * Handles the result of deleting a dissolved group's conversation. On success it reads groupId
 * through the observer's activity, so that activity must still hold the group's id.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import com.tencent.imsdk.v2.V2TIMCallback
import com.welsalor.cpchatpro.java.event.RefreshChatRecWithDelay
import org.greenrobot.eventbus.EventBus

/**
 * Deletion of the dissolved group's conversation: once it is gone the chat list is asked to
 * refresh the entry "ocg_" plus the group id. A failed deletion is silent.
 */
class DeleteConversationCallback(private val observer: DissolveGroupObserver) : V2TIMCallback {
    override fun onSuccess() {
        EventBus.getDefault().post(RefreshChatRecWithDelay().apply {
            targetId = "ocg_" + observer.activity.groupId
        })
    }

    override fun onError(code: Int, desc: String?) {
    }
}
