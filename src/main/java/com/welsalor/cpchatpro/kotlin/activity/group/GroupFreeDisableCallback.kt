/*
 * Handles the result of a request that turns the group-free switch off. On success it hides the
 * loading indicator, posts disturb and free-state events carrying 0 and reports the change through
 * the view model. For a numeric group id it also drops the cached row. On failure it puts the
 * switch back to checked without running its handler again.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import com.tencent.imsdk.v2.V2TIMCallback
import com.welsalor.cpchatpro.java.event.RefreshDisturbUserNum
import com.welsalor.cpchatpro.java.event.RefreshGroupDisturb
import com.welsalor.cpchatpro.java.event.RefreshGroupFreeState
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.kotlin.ext.isNumberical
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import org.greenrobot.eventbus.EventBus

internal class GroupFreeDisableCallback(
    val activity: GroupDetailActivity
) : V2TIMCallback {
    override fun onSuccess() {
        LoadingUtils.hideLoading()
        EventBus.getDefault().post(RefreshGroupDisturb(0))
        activity.userInfoViewModel.postSetGroupDisturb(1, 0, activity.groupId, 2)
        val refreshGroupFreeState =
            RefreshGroupFreeState("ocg_" + activity.groupId, 0)
        EventBus.getDefault().post(refreshGroupFreeState)
        // An empty or non-numeric id skips the cache delete and the count event, but the events
        // above are still posted.
        if (activity.groupId != "" && activity.groupId.isNumberical()) {
            AppDataBase.getInstance(activity).freeGroupIdCacheDao().deleteById(activity.groupId)
            val refreshDisturbUserNum = RefreshDisturbUserNum()
            refreshDisturbUserNum.type = 0
            EventBus.getDefault().post(refreshDisturbUserNum)
        }
    }

    override fun onError(code: Int, desc: String) {
        LoadingUtils.hideLoading()
        // The no-op listener swallows the change made by setChecked, so initGroupFree is not
        // called again; the restore listener then handles later taps.
        activity.groupfree_switch.setOnCheckedChangeListener(GroupFreeDisableNoOpListener)
        activity.groupfree_switch.setChecked(true)
        activity.groupfree_switch.setOnCheckedChangeListener(GroupFreeDisableRestoreListener(activity))
    }
}
