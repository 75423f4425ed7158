/*
 * Does nothing on a checked change, so the disable callback can revert the switch without side
 * effects.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.widget.CompoundButton

internal object GroupFreeDisableNoOpListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonVeiw: CompoundButton, isChecked: Boolean) {
        //默认不执行
    }
}
