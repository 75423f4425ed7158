/*
 * Handles the result of the delete-and-leave request. On code 2000 it refreshes the group list,
 * shows a toast, deletes the local group conversation with LeaveGroupCallback attached, asks the
 * group chat to finish and closes the activity. Any other code toasts the server message.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.util.Pair
import androidx.lifecycle.Observer
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.welsalor.cpchatpro.java.event.FinishChatWithGroup
import com.welsalor.cpchatpro.java.event.RefreshChatRecWithDelay
import com.welsalor.cpchatpro.java.event.RefreshMyGroupList
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.ext.toast
import org.greenrobot.eventbus.EventBus

class DeleteGroupObserver(override val activity: GroupDetailActivity) : Observer<Pair<HttpNoData,String>>, LeaveGroupAction{
    override fun onChanged(it: Pair<HttpNoData, String>) {
        if (it.first.code==2000){
            EventBus.getDefault().post(RefreshMyGroupList())
            activity.showToastMsg("删除并退出成功")
            //删除会话
            V2TIMManager.getConversationManager().deleteConversation(
                "group_ocg_" + activity.groupId,
                LeaveGroupCallback(this)
            )
            // This event takes the "ocg_" id without the "group_" prefix used for the conversation
            // ID.
            EventBus.getDefault().post(FinishChatWithGroup("ocg_" + activity.groupId))
            activity.finish()
        }else{
            it.first.message.toast()
        }
    }
}
