/*
 * After the conversation is deleted, posts RefreshChatRecWithDelay targeted at "ocg_" plus the
 * host activity's groupId; errors are ignored.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import com.tencent.imsdk.v2.V2TIMCallback
import com.welsalor.cpchatpro.java.event.RefreshChatRecWithDelay
import org.greenrobot.eventbus.EventBus

class LeaveGroupCallback(activity: LeaveGroupAction) : V2TIMCallback {

    private val host: LeaveGroupAction

    init {
        host=activity
    }

    override fun onSuccess() {
        EventBus.getDefault().post(RefreshChatRecWithDelay().apply {
            targetId= "ocg_" + host.activity.groupId
        })
    }

    override fun onError(code: Int, desc: String?) {

    }
}
