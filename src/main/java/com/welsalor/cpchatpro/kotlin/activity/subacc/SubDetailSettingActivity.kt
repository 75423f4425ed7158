/*
 * Settings screen with a do-not-disturb switch. initView gets the view model first and then sets
 * the switch from the "isRecMsg" extra. initConversationFree is also called from the ReceiveOpt
 * callbacks to undo a failed toggle.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import androidx.lifecycle.ViewModelProvider
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.viewmodel.SubAccViewModel
import kotlinx.android.synthetic.main.activity_subdetail_setting.*

class SubDetailSettingActivity: BaseTitleBarActivity(){

    override fun setRes() {
        setRes(R.layout.activity_subdetail_setting)
    }

    // Assigned in initView. PubAccDisturbSwitchListener reads it on every toggle.
    internal lateinit var subAccViewModel: SubAccViewModel

    override fun initView() {
        titlebar_title.text = "设置"
        subAccViewModel = ViewModelProvider(this).get(SubAccViewModel::class.java)
        // Example: "isRecMsg" 1 leaves the switch off. A missing extra defaults to 0, which turns
        // it on.
        if(intent.getIntExtra("isRecMsg",0) == 1)
            initConversationFree(0)
        else
            initConversationFree(1)
    }

    override fun initData() {

    }

    // res 1 checks the switch, and any other value unchecks it.
    internal fun initConversationFree(res: Int) {
        // Detach the real listener while setting the state so it does not fire a request
        pubaccdis_switch.setOnCheckedChangeListener(PubAccDisturbCheckedListener)
        pubaccdis_switch.isChecked = res == 1
        // Each call attaches a new listener instance that points back to this activity.
        pubaccdis_switch.setOnCheckedChangeListener(PubAccDisturbSwitchListener(this))
    }
}
