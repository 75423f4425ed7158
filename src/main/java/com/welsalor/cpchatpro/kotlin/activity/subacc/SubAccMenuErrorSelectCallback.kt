/*
 * Acts on a choice from the three-item menu that ConversationListCallback shows when the
 * conversation-list query fails. Index 0 opens the share screen with the sub account's id, avatar
 * and name, index 1 opens the report screen for that id, and index 2 asks for confirmation before
 * unfollowing. Every screen and dialog is started from outer.outer.outer.outer.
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

class SubAccMenuErrorSelectCallback(private val outer:ConversationListCallback): BottomSelectDialog.SelectCallBack {
    override fun select(i: Int) {
        // The index follows the menu order: recommend, report, unfollow. Any other index does
        // nothing.
        when(i){
            0->{
                outer.outer.outer.outer.startActivity(
                    Intent(outer.outer.outer.outer,ShareMsgActivity::class.java).putExtra("pubId",outer.outer.subAccDetail.data.id).putExtra("pubAvatar",outer.outer.subAccDetail.data.avatar).putExtra("pubName",outer.outer.subAccDetail.data.name)
                )
                // This runs right after startActivity, so the share screen slides up while the
                // current one holds still.
                outer.outer.outer.outer.overridePendingTransition(R.anim.slide_in_up, R.anim.anim_hold)
            }
            1->{
                outer.outer.outer.outer.startActivity(
                    Intent(outer.outer.outer.outer,
                        JubaoEnterenceActivity::class.java
                    ).putExtra("objId",outer.outer.subAccDetail.data.id).putExtra("isPubAcc",1).putExtra("fbType",
                        1
                    )
                )
            }
            2->{
                XPopup.Builder(outer.outer.outer.outer)
                    .asCustom(BottomSureDialog(
                        outer.outer.outer.outer,
                        "确定要取消关注？",
                        object : BottomSureDialog.ClickListener {
                            override fun sure() {
                                // The id comes from the activity's accId extra, not from
                                // subAccDetail.data.id. A missing extra sends 0, and the request
                                // runs only when the user confirms.
                                outer.outer.outer.outer.subAccViewModel.postFollowPubAcc(outer.outer.outer.outer.intent.getIntExtra("accId",0),0)
                            }

                            // Declining just closes the dialog, and nothing is sent.
                            override fun cancel() {

                            }
                        },
                        title = "取消关注",
                        titleColor = Color.parseColor("#5C5C5C"),
                        verIrreplaceable = Color.parseColor("#FF4747")
                    )).show()
            }
        }
    }
}
