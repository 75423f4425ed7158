/*
 * The confirm button of the unfollow dialog posts follow state 0 for the "accId" extra, defaulting
 * to 0. Cancel does nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

internal class UnfollowSureListener(val followListener: FollowClickListener):
    BottomSureDialog.ClickListener{
    override fun sure() {
        followListener.activity.subAccViewModel.postFollowPubAcc(followListener.activity.intent
            .getIntExtra("accId", 0),0)
    }

    override fun cancel() {

    }
}
