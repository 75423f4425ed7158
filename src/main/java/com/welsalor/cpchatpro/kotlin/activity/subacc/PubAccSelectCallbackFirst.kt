/*
 * Dispatches a row chosen in the bottom select menu to its action for the shown public account.
 * From the holder, outer.outer.outer leads to the account detail whose id, avatar and name feed
 * each action, and from this callback outer.outer.outer.outer.outer is the activity that starts
 * screens and owns isRecMsg. Pinning goes through the IM conversation manager, with
 * PinConversationCallback reporting the result. Unfollow opens a confirmation dialog whose confirm
 * step is FirstUnfollowSureListener. Positions outside 0 to 4 are ignored.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.content.Intent
import android.graphics.Color
import com.lxj.xpopup.XPopup
import com.tencent.imsdk.v2.V2TIMManager
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.im.ShareMsgActivity
import com.welsalor.cpchatpro.kotlin.activity.user.JubaoEnterenceActivity
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

// Menu items: pin, share, report, settings, unfollow
class PubAccSelectCallbackFirst(val outer: PubAccMenuHolder) :
    BottomSelectDialog.SelectCallBack {
    override fun select(position: Int) {
        if (position == 0) {
                // The conversation id is the account id prefixed with c2c_ocs_; pinRes.element
                // picks pin (true) or unpin (false).
                V2TIMManager.getConversationManager().pinConversation("c2c_ocs_${outer.outer.outer.detail.data.id}", outer.pinRes.element,PinConversationCallback(this))
        } else if (position == 1) {
            outer.outer.outer.outer.outer.startActivity(
                Intent(outer.outer.outer.outer.outer, ShareMsgActivity::class.java)
                    .putExtra("pubId",outer.outer.outer.detail.data.id)
                    .putExtra("pubAvatar",outer.outer.outer.detail.data.avatar)
                    .putExtra("pubName",outer.outer.outer.detail.data.name))
            // Must follow startActivity to override that transition, here with slide_in_up and
            // anim_hold.
            outer.outer.outer.outer.outer.overridePendingTransition(R.anim.slide_in_up,R.anim.anim_hold)
        } else if (position == 2) {
            outer.outer.outer.outer.outer.startActivity(
                Intent(outer.outer.outer.outer.outer, JubaoEnterenceActivity::class.java).putExtra("objId",outer.outer.outer.detail.data.id).putExtra("isPubAcc",1)
                .putExtra("fbType",1)
            )
        } else if (position == 3) {
            // The id is sent as a String under targetId, unlike the numeric extras of the other
            // screens.
            outer.outer.outer.outer.outer.startActivity(
                Intent(outer.outer.outer.outer.outer, SubDetailSettingActivity::class.java).putExtra(
                    "targetId",
                    outer.outer.outer.detail.data.id.toString()
                ).putExtra(
                    "isRecMsg",
                    outer.outer.outer.outer.outer.isRecMsg
                )
            )
        } else if (position == 4) {
            XPopup.Builder(outer.outer.outer.outer.outer)
                .asCustom(
                    BottomSureDialog(
                        outer.outer.outer.outer.outer,
                        "确定要取消关注？",
                        FirstUnfollowSureListener(this),
                        cancelText = "取消关注",
                        cancelColor = Color.parseColor("#5C5C5C"),
                        sureColor = Color.parseColor("#FF4747")
                    )
                ).show()
        }
    }
}
