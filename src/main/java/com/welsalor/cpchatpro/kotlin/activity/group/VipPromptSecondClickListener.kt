/*
 * Shows a confirm dialog on the given GroupSizeActivity. It tells the user the feature is for VIP
 * members and offers cancel or open a membership.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.content.Intent
import android.view.View
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.kotlin.activity.user.VipCenterActivity
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog

class VipPromptSecondClickListener(private val activity: GroupSizeActivity): View.OnClickListener {
    override fun onClick(view: View?) {
        XPopup.Builder(activity)
            .asCustom(
                CommonSecSureDialog(activity,"提示",object:CommonSecSureDialog.ClickListener{
                    // Confirming starts VipCenterActivity for a result with request code 101, so
                    // the result comes back to this activity under that code; cancel does nothing.
                    override fun sure() {
                        activity.startActivityForResult(
                            Intent(activity,
                                VipCenterActivity::class.java),
                            101
                        )
                    }

                    override fun cancel() {

                    }
                },"此功能为VIP会员功能","取消","开通会员")
            ).show()
    }

}
