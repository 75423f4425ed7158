/*
 * Handles the result of a follow or unfollow request for a sub-account by updating the screen's
 * follow state, subscriber count and follow button. On code 2000 it broadcasts a refresh of the
 * user's subscription list. An unfollow also deletes the account's chat conversation, and
 * FollowDeleteCallback handles that deletion's completion. Any other code only shows the server
 * message.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.graphics.Color

import androidx.lifecycle.Observer

import com.tencent.imsdk.v2.V2TIMManager
import com.welsalor.cpchatpro.java.event.RefreshMyPubList
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast

import org.greenrobot.eventbus.EventBus

class FollowObserver<T>(val activity: SubAccDetailActivity) : Observer<T> {
    override fun onChanged(t: T) {
        // The observed value must be an HttpWithData whose data is a Number, or these casts throw.
        val it = t as HttpWithData<*>
        if (it.code == 2000) {
            EventBus.getDefault().post(RefreshMyPubList())
            // Data 1 means the account is now followed; any other value is treated as unfollowed.
            activity.isFollow = (it.data as Number).toInt()
            if ((it.data as Number).toInt() == 1) {
                // The count is adjusted locally instead of reloaded: 10 becomes 11 after a follow
                // and 9 after an unfollow.
                activity.fansCount = activity.fansCount + 1
                hide(activity.follow_btn_icon)
                activity.follow_btn_txt.setTextColor(Color.parseColor("#C2C2C2"))
                activity.follow_btn_txt.text = ("已关注")
                activity.follow_btn.setBackgroundColor(Color.parseColor("#F3F5F7"))
            } else {
                activity.fansCount = activity.fansCount - 1
                show(activity.follow_btn_icon)
                activity.follow_btn_txt.setTextColor(Color.parseColor("#FFFFFF"))
                activity.follow_btn_txt.text = ("关注")
                activity.follow_btn.setBackgroundColor(Color.parseColor("#0AC257"))
                //关注取消的时候，进行删除会话
                V2TIMManager.getConversationManager().deleteConversation(
                    "c2c_ocs_" + activity.intent.getIntExtra("accId",0),
                    FollowDeleteCallback(this)
                )
            }
            // Rewritten from the screen's fansCount, which SubAccDetailObserver first set from the
            // loaded detail.
            activity.pubacc_detail_fans.text = "${activity.fansCount}人订阅"
        } else {
            toast(it.message)
        }
    }
}
