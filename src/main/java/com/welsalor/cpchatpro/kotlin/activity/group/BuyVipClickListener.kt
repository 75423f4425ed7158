/*
 * Opens a draggable, shadowed BottomVipPayDialog when GroupSizeActivity's buy-VIP control is
 * tapped, then sends the chosen payment request through the activity's groupViewModel.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.view.View
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomVipPayDialog

internal class BuyVipClickListener(private val activity: GroupSizeActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        XPopup.Builder(activity)
            .hasShadowBg(true)
            .enableDrag(true)
            .asCustom(BottomVipPayDialog(activity, "1500", 0, object : BottomVipPayDialog.PayCallBack {
                override fun pay(payTypeAdd: Int) {
                    // 0 selects WeChat and any other value Alipay; both pass the group's id and
                    // 6000, and !! throws if the intent lacks a groupId extra.
                    if (payTypeAdd == 0) {
                        //   微信支付
                        activity.groupViewModel.postPayWeChat(activity.intent.getStringExtra("groupId")!!, 6000)
                    } else {
                        //  支付宝
                        activity.groupViewModel.postPayAli(activity.intent.getStringExtra("groupId")!!, 6000)

                    }
                }

            }))
            .show()
    }
}
