/*
 * Handles taps on the child views of each group-member search row, where every row item is cast to
 * GroupMemberCache. Tapping the row opens that member's profile, unless the open chat screen's
 * protection settings block it. The delete, manager and remove-manager buttons act through the
 * search activity's groupViewModel. All three read the group id from the activity's "groupId"
 * intent extra, defaulting to an empty string. They find the row's SwipeRevealLayout by adapter
 * position inside the member_seares RecyclerView.
 */
package com.welsalor.cpchatpro.kotlin.activity.sea

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.ActivityManager
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.room.GroupMemberCache
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog

class SearchUserItemChildClickListener(private val activity: SearchUserActivity):BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        when (view.id) {
            R.id.item_click -> {
                val cache = adapter.getItem(position)
                val info = cache as GroupMemberCache
                val userId = info.userId
                // With member protection on, only managers and the master may open other members' profiles
                if (MMKV.defaultMMKV().decodeInt("user_id", 0) != userId) {
                    // Protection flags are read from a ChatActivity held by ActivityManager; when
                    // none is found, the profile opens with no check.
                    if (ActivityManager.getTargetAct("ChatActivity") != null) {
                        val chatActivity = ActivityManager.getTargetAct("ChatActivity") as ChatActivity
                        chatActivity?.let {
                            // Example: isManager 0, isMaster 0 and memberProtect 1 gives a toast
                            // and an early return; isManager 1 or isMaster 1 skips the protection
                            // test entirely.
                            if (chatActivity.isManager != 1 && chatActivity.isMaster != 1) {
                                if (chatActivity.memberProtect == 1) {
                                    activity.showToastMsg("已开启群成员保护")
                                    return
                                }
                            }
                        }
                    }
                }
                // The profile screen receives the member's id and group id, with the group id sent
                // as an empty string when the cache has none.
                val bundle = Bundle()
                bundle.putInt("user_id", info.userId)
                bundle.putString("group_id", info.groupId?:"")
                activity.startActivity(
                    Intent(
                        activity,
                        UserHomeActivity::class.java
                    ).putExtras(bundle)
                )
            }
            R.id.item_delete->{
                val cache = adapter.getItem(position)
                val info = cache as GroupMemberCache
                val rv = activity.findViewById<RecyclerView>(R.id.member_seares)
                // The row's swipe view is captured here so the dialog callback can close this same
                // row later.
                val swipe = adapter.getViewByPosition(rv, position, R.id.swipe_container) as SwipeRevealLayout
                XPopup.Builder(activity)
                        .asCustom(CommonSecSureDialog(
                            activity,
                            "提示",
                            object : CommonSecSureDialog.ClickListener {
                                override fun sure() {
                                    // The row stays swiped open while the dialog shows and closes
                                    // only on confirm; cancel leaves it open.
                                    swipe.close(true)
                                    activity.groupViewModel.kickMemberFromGroup(activity.intent.extras?.getString("groupId","")?:"", info.userId)
                                }

                                override fun cancel() {
                                }
                            },
                            "确认要踢出群聊吗？",
                            null, "确认",
                            0, 0, 0, Color.parseColor("#FF4747")
                        ))
                        .show()
            }
            R.id.item_manager->{
                val rv = activity.findViewById<RecyclerView>(R.id.member_seares)
                val swipe = adapter.getViewByPosition(rv, position, R.id.swipe_container) as SwipeRevealLayout
                // The swipe closes right away, before the request, since this button has no
                // confirmation step.
                swipe.close(true)
                val cache = adapter.getItem(position)
                val info = cache as GroupMemberCache
                activity.groupViewModel.setGroupManager(activity.intent.extras?.getString("groupId","")?:"",info.userId)
            }
            R.id.item_removemanager->{
                val rv = activity.findViewById<RecyclerView>(R.id.member_seares)
                // Same flow as the manager branch: close the row, then send the removal request
                // for this member in the current group.
                val swipe = adapter.getViewByPosition(rv, position, R.id.swipe_container) as SwipeRevealLayout
                swipe.close(true)
                val cache = adapter.getItem(position)
                val info = cache as GroupMemberCache
                activity.groupViewModel.removeGroupManager(activity.intent.extras?.getString("groupId","")?:"",info.userId)
            }
        }
    }
}
