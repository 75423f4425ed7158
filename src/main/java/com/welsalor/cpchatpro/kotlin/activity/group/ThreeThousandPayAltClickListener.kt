/*
 * Opens a draggable, shadow-backed bottom pay dialog for the three-thousand size, passing it the
 * string "800" and 0. The chosen payment type becomes a request on the activity's view model.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.view.View

import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomVipPayDialog

internal class ThreeThousandPayAltClickListener(private val activity: GroupSizeActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        XPopup.Builder(activity).hasShadowBg(true).enableDrag(true).asCustom(
            BottomVipPayDialog(activity, "800", 0, object : BottomVipPayDialog.PayCallBack {
                // A type of 0 calls postPayWeChat and any other value calls postPayAli. Both use
                // the groupId extra from the activity's launching Intent and the size 3000.
                override fun pay(payTypeAdd: Int) {
                    if (payTypeAdd == 0) {
                        activity.groupViewModel.postPayWeChat(activity.intent.getStringExtra("groupId"), 3000)
                    } else {
                        activity.groupViewModel.postPayAli(activity.intent.getStringExtra("groupId"), 3000)
                    }
                }
            })
        ).show()
    }

}
