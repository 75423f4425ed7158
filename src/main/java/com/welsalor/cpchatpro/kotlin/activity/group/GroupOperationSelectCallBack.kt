/*
 * Turns index 0 of the dissolve/leave list into a request: destoryGroup when isMaster is 1,
 * otherwise delExitGroup. Other indexes are ignored.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog

class GroupOperationSelectCallBack(val callback: GroupManageCallback) : BottomSelectDialog.SelectCallBack {
    override fun select(i: Int) {
        if (i==0){
            if (callback.activity.isMaster==1){
                callback.activity.groupViewModel.destoryGroup(callback.activity.groupId)
            }else{
                callback.activity.groupViewModel.delExitGroup(callback.activity.groupId)
            }
        }
    }
}
