/*
 * Confirm handler for the unfollow dialog opened by PubAccSelectCallbackFirst; cancel does
 * nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

class FirstUnfollowSureListener(val outer: PubAccSelectCallbackFirst) : BottomSureDialog.ClickListener {
    override fun sure() {
        // Six outer hops reach the activity; a missing accId extra becomes 0.
        outer.outer.outer.outer.outer.outer.subAccViewModel.postFollowPubAcc(
            outer.outer.outer.outer.outer.outer.intent.getIntExtra("accId",0),0
        )
    }

    override fun cancel() {
    }
}
