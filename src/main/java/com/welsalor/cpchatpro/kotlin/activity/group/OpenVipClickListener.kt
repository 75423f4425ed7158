/*
 * Asks the user to confirm that a feature is VIP-only when GroupSizeActivity's control is tapped,
 * and on confirming opens VipCenterActivity for a result.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.content.Intent
import android.view.View
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.kotlin.activity.user.VipCenterActivity
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog

internal class OpenVipClickListener(private val activity: GroupSizeActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        XPopup.Builder(activity)
            .asCustom(CommonSecSureDialog(activity, "提示", object : CommonSecSureDialog.ClickListener {
                override fun sure() {
                    // Started for result with request code 101, so GroupSizeActivity's result
                    // callback can tell this return apart from others.
                    activity.startActivityForResult(Intent(activity, VipCenterActivity::class.java), 101)
                }

                override fun cancel() {
                }

            }, "此功能为VIP会员功能", "取消", "开通会员"))
            .show()
    }
}
