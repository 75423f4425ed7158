/*
 * Shows a shaded, draggable bottom sheet that charges the 6000-member group price read from the
 * group details. The chosen payment method becomes a request through the activity's
 * groupViewModel, and the request goes out only when the sheet calls back.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.view.View
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomVipPayDialog

class SixThousandGroupPayClickListener3(private val owner: VipPayInitializer, private val details: GroupDetailInfo): View.OnClickListener {
    override fun onClick(view: View?) {
        XPopup.Builder(owner.activity)
            .hasShadowBg(true)
            .enableDrag(true)
            .asCustom(BottomVipPayDialog(owner.activity,
                details.data.sixThousandPeopleGroupPrice,
                0,
                object : BottomVipPayDialog.PayCallBack {
                    override fun pay(payTypeAdd: Int) {
                        // Only 0 means WeChat Pay; every other value is treated as Alipay.
                        if (payTypeAdd == 0) {
                            // This relies on the activity's groupId extra. If it is absent, !!
                            // throws here when paying, not when the sheet opens, and 6000 is the
                            // size sent.
                            owner.activity.groupViewModel.postPayWeChat(
                                owner.activity.intent.getStringExtra("groupId")!!,
                                6000
                            )
                        } else {
                            owner.activity.groupViewModel.postPayAli(
                                owner.activity.intent.getStringExtra("groupId")!!,
                                6000
                            )
                        }
                    }

                })).show()
    }

}
