/*
 * SDK callback for the receive-without-notification option. On success it hides loading,
 * broadcasts RefreshPubAccState 0 and a RefreshFreeState (state 1, type 0) carrying the prefixed
 * conversation id. When the stripped id is numeric, it also caches the id and posts
 * RefreshDisturbUserNum type 1. On error it puts the switch back to unchecked and shows a toast
 * with the code and description.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import com.tencent.imsdk.v2.V2TIMCallback
import com.welsalor.cpchatpro.java.event.RefreshDisturbUserNum
import com.welsalor.cpchatpro.java.event.RefreshFreeState
import com.welsalor.cpchatpro.java.event.RefreshPubAccState
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.room.FreeUserIdCache
import com.welsalor.cpchatpro.kotlin.ext.isNumberical
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import org.greenrobot.eventbus.EventBus

class ReceiveOptEnableCallback(val switchListener: PubAccDisturbSwitchListener): V2TIMCallback{
    override fun onSuccess() {
        LoadingUtils.hideLoading()
        val event = RefreshPubAccState().apply {
            state = 0
        }
        EventBus.getDefault().post(event)
        val mEvent = RefreshFreeState().apply {
            state = 1
            type = 0
            // The id is given the "ocs_" prefix no matter how targetId was passed, so "42" becomes
            // "ocs_42".
            id = "ocs_" + switchListener.activity.intent.getStringExtra("targetId").replace("ocs_","")
        }
        EventBus.getDefault().post(mEvent)
        // The list and entry are always created, but they are only written when the id check below
        // passes.
        val users = ArrayList<FreeUserIdCache>()
        val user = FreeUserIdCache()
        if (switchListener.activity.intent.getStringExtra("targetId").replace("ocs_","") != "" &&
            switchListener.activity.intent.getStringExtra("targetId").replace("ocs_","").isNumberical()) {
            // Cache keys use an "s" prefix instead of "ocs_". For example, "ocs_42" is stored as
            // "s42", the same key the disable callback deletes.
            user.userId = "s" + switchListener.activity.intent.getStringExtra("targetId").replace("ocs_","")
            users.add(user)
            AppDataBase.getInstance(switchListener.activity).freeUserIdCacheDao().insertAll(users)
            EventBus.getDefault().post(RefreshDisturbUserNum().apply { type = 1 })
        }
    }

    override fun onError(code: Int, desc: String) {
        LoadingUtils.hideLoading()
        MyLog.print("setC2CReceiveMessageOpt11 onError:$code  desc:$desc")
        // 0 unchecks the switch through the no-op listener, so no new request starts.
        switchListener.activity.initConversationFree(0)
        switchListener.activity.showToastMsg("错误码:$code $desc")
    }
}
