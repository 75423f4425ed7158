/*
 * When run, deletes every entry through the group member cache DAO. It runs on whatever thread the
 * caller uses.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import com.welsalor.cpchatpro.java.room.AppDataBase

internal class MemberCacheClearTask(
    val activity: GroupDetailActivity
) : Runnable {
    override fun run() {
        AppDataBase.getInstance(activity).groupMemberCacheDao().deleteAll()
    }
}
