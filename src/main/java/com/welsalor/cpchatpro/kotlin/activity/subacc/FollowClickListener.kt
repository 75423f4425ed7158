/*
 * Toggles whether the account identified by the "accId" extra is followed. When activity.isFollow
 * is 1, it asks for confirmation through UnfollowSureListener, which posts 0. In every other case
 * it posts 1 straight away.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.graphics.Color
import android.view.View
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

internal class FollowClickListener(val activity: SubAccDetailActivity): View.OnClickListener{
    override fun onClick(v: View?) {
        if (activity.isFollow == 1)
            XPopup.Builder(activity)
                .asCustom(
                    BottomSureDialog(
                        activity, "确定要取消关注？",
                        UnfollowSureListener(this),
                        sureText = "取消关注",
                        contentColor = Color.parseColor("#5C5C5C"),
                        sureColor = Color.parseColor("#FF4747")
                    )
                ).show()
        else
            activity.subAccViewModel.postFollowPubAcc(activity.intent.getIntExtra("accId", 0), 1)
    }
}
