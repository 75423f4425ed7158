/*
 * Dialog click listener: confirming starts VipCenterActivity using the activity held by its
 * ChatActivityInitView6 owner, while cancel does nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.Intent

import com.welsalor.cpchatpro.kotlin.activity.user.VipCenterActivity
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog

class VipCenterListener(val owner: ChatActivityInitView6): CommonSecSureDialog.ClickListener{
    override fun sure() {
        val intent = Intent(owner.activity, VipCenterActivity::class.java)
        owner.activity.startActivity(intent)
    }
    override fun cancel() {}
}
