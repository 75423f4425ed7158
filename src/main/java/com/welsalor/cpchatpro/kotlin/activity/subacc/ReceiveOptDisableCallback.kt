/*
 * SDK callback for returning the conversation to normal reception. On success it hides loading,
 * broadcasts RefreshPubAccState 1 and RefreshFreeState 0, and, when the target id is numeric,
 * removes the cached entry and posts RefreshDisturbUserNum type 0. On error it puts the switch
 * back to checked so the UI matches the unchanged SDK state, then shows a toast with the code and
 * description.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import com.tencent.imsdk.v2.V2TIMCallback
import com.welsalor.cpchatpro.java.event.RefreshDisturbUserNum
import com.welsalor.cpchatpro.java.event.RefreshFreeState
import com.welsalor.cpchatpro.java.event.RefreshPubAccState
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.kotlin.ext.isNumberical
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import org.greenrobot.eventbus.EventBus

class ReceiveOptDisableCallback(val switchListener: PubAccDisturbSwitchListener): V2TIMCallback{
    override fun onSuccess() {
        LoadingUtils.hideLoading()
        val event = RefreshPubAccState().apply {
            state = 1
        }
        EventBus.getDefault().post(event)
        EventBus.getDefault().post(RefreshFreeState().apply { state = 0 })
        MyLog.print("setC2CReceiveMessageOpt22 onSuccess")
        // Example: the target "ocs_42" is stripped to "42", which is non-empty and numeric, so the
        // cache key "s42" is deleted. An empty or non-numeric id skips both the delete and the
        // count event.
        if (switchListener.activity.intent.getStringExtra("targetId").replace("ocs_","")
            != "" && switchListener.activity.intent.getStringExtra("targetId").replace("ocs_","").isNumberical()) {
            AppDataBase.getInstance(switchListener.activity).freeUserIdCacheDao()
                .deleteById("s" + switchListener.activity.intent.getStringExtra("targetId").replace("ocs_",""))
            EventBus.getDefault().post(RefreshDisturbUserNum().apply { type = 0 })
        }
    }

    override fun onError(code: Int, desc: String) {
        LoadingUtils.hideLoading()
        MyLog.print("setC2CReceiveMessageOpt22 onError:$code  desc:$desc")
        // initConversationFree swaps in the no-op listener, so restoring the switch does not start
        // another request.
        switchListener.activity.initConversationFree(1)
        switchListener.activity.showToastMsg("错误码:$code $desc")
    }
}
