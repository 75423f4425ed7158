/*
 * On a response with code 2000 and a set mChatInfo, starts clearing that group's history and
 * passes itself to ClearGroupHistoryCallback, which reads the activity later. Other codes, or a
 * null response, show the message as a toast.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import androidx.lifecycle.Observer
import com.tencent.imsdk.v2.V2TIMManager
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.ext.toast

class ClearGroupHistoryObserver<T>(val activity: ChatActivity) : Observer<HttpNoData?> {
    override fun onChanged(data: HttpNoData?) {
        when (data?.code) {
            2000 -> {
                if (activity.mChatInfo != null) {
                    V2TIMManager.getMessageManager().clearGroupHistoryMessage(
                        activity.mChatInfo!!.id,
                        ClearGroupHistoryCallback(this)
                    )
                }
            }
            else -> {
                toast(data?.message)
            }
        }
    }

}
