/*
 * Handles the reply to a dissolve-group request for GroupDetailActivity. On code 2000 it posts
 * RefreshMyGroupList, shows a success toast, deletes the group's local conversation and posts
 * FinishChatWithGroup with the group id. Any other code toasts the server message.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.util.Pair

import androidx.lifecycle.Observer

import com.tencent.imsdk.v2.V2TIMManager
import com.welsalor.cpchatpro.java.event.FinishChatWithGroup
import com.welsalor.cpchatpro.java.event.RefreshMyGroupList
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.ext.toast

import org.greenrobot.eventbus.EventBus

class DissolveGroupObserver(val activity: GroupDetailActivity) : Observer<Pair<HttpNoData, String>> {
    override fun onChanged(t: Pair<HttpNoData, String>) {
        if (t.first.code == 2000) {
            EventBus.getDefault().post(RefreshMyGroupList())
            toast("解散成功")
            // conversation id of the group chat
            V2TIMManager.getConversationManager()
                .deleteConversation("group_ocg_" + activity.groupId, DeleteConversationCallback(this))
            EventBus.getDefault().post(FinishChatWithGroup(activity.groupId))
        } else {
            toast(t.first.message)
        }
    }
}
