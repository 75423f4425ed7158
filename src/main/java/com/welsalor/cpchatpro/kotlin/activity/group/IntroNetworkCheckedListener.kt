package com.welsalor.cpchatpro.kotlin.activity.group

import android.widget.CompoundButton
import com.welsalor.cpchatpro.kotlin.utils.net.NetUtils

/**
 * Switch listener that needs a network before it changes the group do-not-disturb state.
 */
internal class IntroNetworkCheckedListener(
    val activity: GroupDetailActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // With no network it only shows a toast, and the switch goes back to its previous checked state.
        if (!NetUtils.isNetworkAvailable(activity)) {
            activity.showToastMsg("网络已断开~")
            button.setOnCheckedChangeListener(null)
            button.isChecked = !isChecked
            button.setOnCheckedChangeListener(this)
            return
        }

        activity.initGroupFree(isChecked)
    }
}
