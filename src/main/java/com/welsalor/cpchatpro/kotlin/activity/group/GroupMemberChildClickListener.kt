/*
 * Routes taps on the child views of a group member row. Tapping the row opens the member's
 * profile, or in some groups calls getFriShip instead. The delete button asks for confirmation
 * before kicking the member. The two manager buttons close the swiped row and ask the group view
 * model to grant or revoke manager rights. Each branch reads its member from the adapter at the
 * tapped position.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.graphics.Color
import android.os.Bundle
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog

internal class GroupMemberChildClickListener(
    val activity: GroupDetailActivity
) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // Views with other ids are ignored.
        when (view.id) {
            R.id.item_click -> {
                val item =
                    adapter.getItem(position) as GroupDetailInfo.DataBean.GroupMemberViewListBean

                // Elvis binds tighter than ==, so a missing groupInfo or groupProduct counts as 0
                // and the profile opens. Only when groupProduct is 1, the member is not the
                // current user, and the current user is neither master nor manager does it call
                // getFriShip and return.
                if (activity.groupInfo?.groupProduct?:0 == 1) {
                    if (item.userId != getLocInt("user_id", 0)) {
                        if (activity.isMaster != 1 && activity.isManager != 1) {
                            activity.getFriShip(item.userId)
                            return
                        }
                    }
                }
                // The profile screen gets both the member id and the current group id.
                val bundle = Bundle()
                bundle.putInt("user_id", item.userId)
                bundle.putString("group_id", activity.groupId)
                activity.startActivity(
                    Intent(
                        activity,
                        UserHomeActivity::class.java
                    ).putExtras(bundle)
                )


            }

            R.id.item_delete -> {
                val item =
                    adapter.getItem(position) as GroupDetailInfo.DataBean.GroupMemberViewListBean

                // The swipe row is looked up one position after the item position. It is handed to
                // the dialog's listener so the row can be closed when the kick is confirmed.
                val swipeContainer = adapter.getViewByPosition(
                    activity.findViewById<RecyclerView>(R.id.rv_group_member),
                    position + 1,
                    R.id.swipe_container
                ) as SwipeRevealLayout

                // The kick is sent only from ItemRemoveConfirmListener.sure. Cancelling the dialog
                // leaves the row open and the member in the group.
                XPopup.Builder(activity!!).asCustom(
                    CommonSecSureDialog(
                        activity,
                        "提示",
                        ItemRemoveConfirmListener(
                            activity,
                            swipeContainer,
                            item
                        ),
                        "确认要踢出群聊吗？",
                        null,
                        "确认",
                        titleBgColor = Color.parseColor("#FF4747")
                    )
                ).show()
            }

            R.id.item_manager -> {
                val swipeContainer = adapter.getViewByPosition(
                    activity.findViewById<RecyclerView>(R.id.rv_group_member),
                    position + 1,
                    R.id.swipe_container
                ) as SwipeRevealLayout
                // The row is closed before the request is sent, whatever the result turns out to
                // be.
                swipeContainer.close(true)
                val item =
                    adapter.getItem(position) as GroupDetailInfo.DataBean.GroupMemberViewListBean
                activity.groupViewModel.setGroupManager(activity.groupId, item.userId)
            }

            // Same steps as the manager branch above, but manager rights are revoked.
            R.id.item_removemanager -> {
                val swipeContainer = adapter.getViewByPosition(
                    activity.findViewById<RecyclerView>(R.id.rv_group_member),
                    position + 1,
                    R.id.swipe_container
                ) as SwipeRevealLayout
                swipeContainer.close(true)
                val item =
                    adapter.getItem(position) as GroupDetailInfo.DataBean.GroupMemberViewListBean
                activity.groupViewModel.removeGroupManager(activity.groupId, item.userId)
            }
        }
    }
}
