/*
 * Replaces the group member cache with the members from a freshly loaded group detail response.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import com.welsalor.cpchatpro.java.bean.GroupDetailInfo
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.room.GroupMemberCache

internal class MemberCacheRefreshTask(
    val activity: GroupDetailActivity,
    val info: GroupDetailInfo
) : Runnable  {
    override fun run() {
        val groupMemberCaches = mutableListOf<GroupMemberCache>()
        // All rows are built before anything is deleted, so an exception while reading info leaves
        // the old cache untouched.
        for (item in info.data.groupMemberViewList) {
            val groupMemberCache = GroupMemberCache()
            with(groupMemberCache) {
                userId = item.userId
                avatar = item.avatar
                nickname = item.nickname
                createdAt = item.createdAt
                groupRole = item.groupRole
                // The group id comes from the activity, not from the member item, so each row is
                // tagged with the group shown on screen.
                groupId = activity.groupId
            }
            groupMemberCaches.add(groupMemberCache)
        }
        // Clearing before the insert means members who are missing from this response are not
        // kept.
        AppDataBase.getInstance(activity).groupMemberCacheDao()
            .deleteAll()
        AppDataBase.getInstance(activity).groupMemberCacheDao()
            .insertAll(groupMemberCaches)
    }
}
