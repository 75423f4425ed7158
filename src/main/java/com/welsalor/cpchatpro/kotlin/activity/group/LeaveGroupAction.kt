/*
 * Exposes the group screen to LeaveGroupCallback, which reads its groupId.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

/**
 * Host of LeaveGroupCallback: the group screen that was left; its groupId names the chat entry to
 * refresh.
 */
interface LeaveGroupAction {
    val activity: GroupDetailActivity
}
