/*
 * Handles the result of a request that turns the group-free switch on, the same way the disable
 * callback does but with the value 1. On success it posts the disturb and free-state events and
 * reports the change through the view model. For a numeric group id it inserts a cache row and
 * posts a count event. On failure it quietly unchecks the switch.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import com.tencent.imsdk.v2.V2TIMCallback
import com.welsalor.cpchatpro.java.event.RefreshDisturbUserNum
import com.welsalor.cpchatpro.java.event.RefreshGroupDisturb
import com.welsalor.cpchatpro.java.event.RefreshGroupFreeState
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.room.FreeGroupIdCache
import com.welsalor.cpchatpro.kotlin.ext.isNumberical
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import org.greenrobot.eventbus.EventBus

internal class GroupFreeEnableCallback(
    val activity: GroupDetailActivity
) : V2TIMCallback {
    override fun onSuccess() {
        LoadingUtils.hideLoading()
        EventBus.getDefault().post(RefreshGroupDisturb(1))
        activity.userInfoViewModel.postSetGroupDisturb(1, 1, activity.groupId, 2)
        val refreshGroupFreeState =
            RefreshGroupFreeState("ocg_" + activity.groupId, 1)
        EventBus.getDefault().post(refreshGroupFreeState)
        // The one-element list exists only because the DAO takes a list in insertAll.
        val list: MutableList<FreeGroupIdCache> = mutableListOf()
        val freeUserIdCache = FreeGroupIdCache()
        if (activity.groupId != "" && activity.groupId.isNumberical()) {
            // The group id goes into the row's userId field: for group id "42" the row gets userId
            // 42, and the free-state key posted above is "ocg_42".
            freeUserIdCache.userId = activity.groupId.toInt()
            list.add(freeUserIdCache)
            AppDataBase.getInstance(activity).freeGroupIdCacheDao().insertAll(list)
            val refreshDisturbUserNum = RefreshDisturbUserNum()
            refreshDisturbUserNum.type = 1
            EventBus.getDefault().post(refreshDisturbUserNum)
        }
    }

    override fun onError(code: Int, desc: String) {
        LoadingUtils.hideLoading()
        // The no-op listener swallows the change made by setChecked(false), so initGroupFree is
        // not called again; the restore listener then handles later taps.
        activity.groupfree_switch.setOnCheckedChangeListener(GroupFreeEnableNoOpListener)
        activity.groupfree_switch.setChecked(false)
        activity.groupfree_switch.setOnCheckedChangeListener(GroupFreeEnableRestoreListener(activity))
    }

}
