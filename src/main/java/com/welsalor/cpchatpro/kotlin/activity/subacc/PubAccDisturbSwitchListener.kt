/*
 * Handles user toggles of the do-not-disturb switch. It shows loading, sets the IM SDK receive
 * option for the "ocs_"-prefixed conversation, and reports the change through the view model. The
 * ReceiveOpt callbacks hide the loading indicator and deal with the result.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.widget.CompoundButton
import com.tencent.imsdk.v2.V2TIMManager
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils

class PubAccDisturbSwitchListener(val activity: SubDetailSettingActivity) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        LoadingUtils.showLoading()
        if (isChecked) {
            val list = ArrayList<String>()
            // Removing and then re-adding the prefix makes "ocs_42" and "42" both become "ocs_42".
            list.add("ocs_" + activity.intent.getStringExtra("targetId").replace("ocs_",""))
            // 2: receive messages without notification
            V2TIMManager.getMessageManager()
                .setC2CReceiveMessageOpt(list, 2, ReceiveOptEnableCallback(this))
            // This server call does not wait for the SDK result. A checked switch posts 0 and an
            // unchecked switch posts 1.
            activity.subAccViewModel.postPubAccDisable(activity.intent.getStringExtra("targetId").replace("ocs_",""), 0)
        } else {
            val list = ArrayList<String>()
            list.add("ocs_" + activity.intent.getStringExtra("targetId").replace("ocs_",""))
            // 0: receive messages normally
            V2TIMManager.getMessageManager()
                .setC2CReceiveMessageOpt(list, 0, ReceiveOptDisableCallback(this))
            activity.subAccViewModel.postPubAccDisable(activity.intent.getStringExtra("targetId").replace("ocs_",""), 1)
        }
    }
}
