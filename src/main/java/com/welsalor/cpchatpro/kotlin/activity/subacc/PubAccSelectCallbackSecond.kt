/*
 * Same menu dispatch as PubAccSelectCallbackFirst without the pin row, so positions run 0 to 3 and
 * anything else is ignored. From the holder, outer.outer.outer reaches the account detail
 * supplying id, avatar and name, and from this callback outer.outer.outer.outer.outer is the
 * activity that launches screens and owns isRecMsg. Unfollow only opens a confirmation dialog; the
 * follow change happens later in SecondUnfollowSureListener.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.content.Intent
import android.graphics.Color
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.im.ShareMsgActivity
import com.welsalor.cpchatpro.kotlin.activity.user.JubaoEnterenceActivity
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

// Menu items: share, report, settings, unfollow
class PubAccSelectCallbackSecond(val outer: PubAccMenuHolder) :
    BottomSelectDialog.SelectCallBack {
    override fun select(position: Int) {
        if (position == 0) {
            outer.outer.outer.outer.outer.startActivity(
                Intent(outer.outer.outer.outer.outer, ShareMsgActivity::class.java)
                    .putExtra("pubId",outer.outer.outer.detail.data.id)
                    .putExtra("pubAvatar",outer.outer.outer.detail.data.avatar)
                    .putExtra("pubName",outer.outer.outer.detail.data.name))
            // Overrides the share screen's opening transition, so it must run right after
            // startActivity.
            outer.outer.outer.outer.outer.overridePendingTransition(R.anim.slide_in_up,R.anim.anim_hold)
        } else if (position == 1) {
            // objId carries the account id, with isPubAcc and fbType both fixed at 1.
            outer.outer.outer.outer.outer.startActivity(
                Intent(outer.outer.outer.outer.outer, JubaoEnterenceActivity::class.java).putExtra("objId",outer.outer.outer.detail.data.id).putExtra("isPubAcc",1)
                    .putExtra("fbType",1)
            )
        } else if (position == 2) {
            // targetId is the id converted to a String, while isRecMsg is copied from the activity
            // at tap time.
            outer.outer.outer.outer.outer.startActivity(
                Intent(outer.outer.outer.outer.outer, SubDetailSettingActivity::class.java).putExtra(
                    "targetId",
                    outer.outer.outer.detail.data.id.toString()
                )
                    .putExtra(
                        "isRecMsg",
                        outer.outer.outer.outer.outer.isRecMsg
                    )
            )
        } else if (position == 3) {
            XPopup.Builder(outer.outer.outer.outer.outer)
                .asCustom(
                    BottomSureDialog(
                        outer.outer.outer.outer.outer,
                        "确定要取消关注？",
                        SecondUnfollowSureListener(this),
                        cancelText = "取消关注",
                        cancelColor = Color.parseColor("#5C5C5C"),
                        sureColor = Color.parseColor("#FF4747")
                    )
                ).show()
        }
    }
}
