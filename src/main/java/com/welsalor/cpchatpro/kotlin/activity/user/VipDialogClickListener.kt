/*
 * Confirming the dialog opens VipCenterActivity from the observer's activity; cancelling does
 * nothing, and dismissing the dialog is not handled here.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.content.Intent
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog

class VipDialogClickListener constructor(private val observer: UserHomeActivityInitViewObserver<*>): CommonSecSureDialog.ClickListener {
    override fun sure() {
        observer.activity.startActivity(Intent(observer.activity, VipCenterActivity::class.java))
    }

    override fun cancel() {
    }
}
