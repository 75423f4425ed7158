/*
 * Routes the position picked in BottomGroupManageDialog for GroupDetailActivity. Position 0 opens
 * SearchUserActivity with seaType 4, the group id and the user's owner and manager flags. Position
 * 1 opens the report screen for the group. Position 2 shows a one-entry bottom list, either
 * dissolve or leave, whose pick is handled by GroupOperationSelectCallBack. Other positions do
 * nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.content.Intent
import android.os.Bundle

import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.kotlin.activity.sea.SearchUserActivity
import com.welsalor.cpchatpro.kotlin.activity.user.JubaoEnterenceActivity
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomGroupManageDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog

class GroupManageCallback(val activity: GroupDetailActivity) : BottomGroupManageDialog.CallBack {
    override fun select(posi: Int) {
        when (posi) {
            0 -> {
                val intent = Bundle()
                intent.putInt("seaType", 4)
                intent.putString("groupId",activity.groupId)//自己所属的groupId
                intent.putInt("isMaster",activity.isMaster)//是否是自己的群
                intent.putInt("isManager",activity.isManager)//是否是管理员
                activity.start(SearchUserActivity::class.java, intent)
                // Passing 0 for both animation resources turns off the transition animation for
                // this start.
                activity.overridePendingTransition(0, 0)
            }
            1->{
                activity.startActivity(
                    Intent(activity, JubaoEnterenceActivity::class.java)
                        .putExtra("objType", 1)
                        .putExtra("objId", activity.groupId.toInt())
                        .putExtra("isGroup", 1)
                )
            }
            // The list always has exactly one entry, so its pick arrives as index 0. The entry's
            // label follows the same isMaster test that GroupOperationSelectCallBack repeats to
            // decide between dissolving and leaving.
            2->{
                val selectList: MutableList<String> = mutableListOf()
                if (activity.isMaster == 1) {
                    selectList.add("解散群组")
                } else {
                    selectList.add("退出群组")
                }
                XPopup.Builder(activity).hasShadowBg(true)
                    .moveUpToKeyboard(false)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(
                        BottomSelectDialog(
                            activity,
                            selectList,
                            "",
                            GroupOperationSelectCallBack(this)
                        )
                    )
                    .show()
            }
        }
    }
}
