/*
 * A no-op listener that SubDetailSettingActivity swaps in so that setting the switch from code
 * sends no request.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.widget.CompoundButton

internal object PubAccDisturbCheckedListener: CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

    }
}
