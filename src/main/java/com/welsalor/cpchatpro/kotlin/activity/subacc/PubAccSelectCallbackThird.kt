/*
 * Maps the four rows of this public account menu to actions: positions 0 to 3 launch sharing,
 * reporting, settings or an unfollow confirmation, and other positions do nothing. Its body
 * matches PubAccSelectCallbackSecond except that confirming unfollow goes to
 * ThirdUnfollowSureListener. Account data comes from outer.outer.outer.detail.data, and every
 * screen is started from outer.outer.outer.outer.outer, the activity that also holds isRecMsg.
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
class PubAccSelectCallbackThird(val outer: PubAccMenuHolder) :
    BottomSelectDialog.SelectCallBack {
    override fun select(position: Int) {
        if (position == 0) {
            outer.outer.outer.outer.outer.startActivity(
                Intent(outer.outer.outer.outer.outer, ShareMsgActivity::class.java)
                    .putExtra("pubId", outer.outer.outer.detail.data.id)
                    .putExtra("pubAvatar", outer.outer.outer.detail.data.avatar)
                    .putExtra("pubName", outer.outer.outer.detail.data.name)
            )
            // Runs after startActivity so slide_in_up and anim_hold replace the default transition
            // for the share screen.
            outer.outer.outer.outer.outer.overridePendingTransition(
                R.anim.slide_in_up, R.anim.anim_hold
            )
        } else if (position == 1) {
            // The report screen gets the account id as objId and 1 for both isPubAcc and fbType.
            outer.outer.outer.outer.outer.startActivity(
                Intent(
                    outer.outer.outer.outer.outer, JubaoEnterenceActivity::class.java
                ).putExtra("objId", outer.outer.outer.detail.data.id).putExtra("isPubAcc", 1)
                    .putExtra("fbType", 1)
            )
        } else if (position == 2) {
            outer.outer.outer.outer.outer.startActivity(
                Intent(outer.outer.outer.outer.outer, SubDetailSettingActivity::class.java).putExtra(
                    "targetId", outer.outer.outer.detail.data.id.toString()
                ).putExtra(
                    "isRecMsg", outer.outer.outer.outer.outer.isRecMsg
                )
            )
        } else if (position == 3) {
            // Only shows the dialog; nothing is sent until its confirm button triggers
            // ThirdUnfollowSureListener.sure.
            XPopup.Builder(outer.outer.outer.outer.outer)
                .asCustom(
                    BottomSureDialog(
                        outer.outer.outer.outer.outer,
                        "确定要取消关注？",
                        ThirdUnfollowSureListener(this),
                        cancelText = "取消关注",
                        cancelColor = Color.parseColor("#5C5C5C"),
                        sureColor = Color.parseColor("#FF4747")
                    )
                ).show()
        }
    }
}
