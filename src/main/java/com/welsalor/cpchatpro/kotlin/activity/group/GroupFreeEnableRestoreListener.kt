/*
 * After a failed enable, hands each later change of the group-free switch to initGroupFree with
 * the new checked state.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.widget.CompoundButton

internal class GroupFreeEnableRestoreListener(
    val activity: GroupDetailActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        activity.initGroupFree(isChecked)
    }
}
