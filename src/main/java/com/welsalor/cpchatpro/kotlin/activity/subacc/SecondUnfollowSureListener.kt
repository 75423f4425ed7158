/*
 * Confirm handler for the unfollow dialog opened by PubAccSelectCallbackSecond; cancel does
 * nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

class SecondUnfollowSureListener(val outer: PubAccSelectCallbackSecond) : BottomSureDialog.ClickListener {
    override fun sure() {
        // Uses the intent's accId, defaulting to 0, rather than the menu's detail id.
        outer.outer.outer.outer.outer.outer.subAccViewModel.postFollowPubAcc(
            outer.outer.outer.outer.outer.outer.intent.getIntExtra("accId",0),0
        )
    }

    override fun cancel() {
    }
}
