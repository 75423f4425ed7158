/*
 * Ignores checked changes, so the enable callback can uncheck the switch without side effects.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.widget.CompoundButton

internal object GroupFreeEnableNoOpListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonVeiw: CompoundButton, isChecked: Boolean) {
        //默认不执行
    }
}
