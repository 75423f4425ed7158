/*
 * Confirm handler for the unfollow dialog from PubAccSelectCallbackThird; cancel is a no-op.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

class ThirdUnfollowSureListener(val outer: PubAccSelectCallbackThird) :
    BottomSureDialog.ClickListener {
    override fun sure() {
        // The chain climbs listener, menu callback, holder, then four more outers to the activity.
        outer.outer.outer.outer.outer.outer.subAccViewModel.postFollowPubAcc(
            outer.outer.outer.outer.outer.outer.intent.getIntExtra("accId", 0), 0
        )
    }

    override fun cancel() {
    }
}
