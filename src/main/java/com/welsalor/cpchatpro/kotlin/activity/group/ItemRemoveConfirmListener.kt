/*
 * Handles the kick confirmation dialog for one member. Confirming closes that member's swiped row
 * and asks the group view model to remove the member from the current group. Cancelling does
 * nothing and leaves the row open.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog

internal class ItemRemoveConfirmListener(
    val activity: GroupDetailActivity,
    val swipeContainer: SwipeRevealLayout,
    val item: GroupDetailInfo.DataBean.GroupMemberViewListBean
) : CommonSecSureDialog.ClickListener {
    override fun sure() {
        swipeContainer.close(true)
        activity.groupViewModel.kickMemberFromGroup(activity.groupId, item.userId)
    }

    override fun cancel() {
    }
}
