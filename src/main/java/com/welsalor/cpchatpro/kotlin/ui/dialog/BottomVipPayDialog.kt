/*
 * A bottom sheet that shows a VIP price and lets the user pick one of two payment methods before
 * paying. payType holds the current choice: onCreate sets the check icons from it, each method row
 * swaps the icons and overwrites it, and the pay button dismisses the sheet and hands the final
 * value to PayCallBack.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.welsalor.cpchatpro.R

class BottomVipPayDialog(
  context: Activity,
  val price: String,
  private var payType: Int,  //0、微信支付,1、支付宝支付
  val payCallBack: PayCallBack
) : BottomPopupView(context) {
  private val activity = context

  override fun onCreate() {
    super.onCreate()
    findViewById<TextView>(R.id.vip_price).apply {
      text = price
    }
    // Only 1 marks Alipay. Any other starting value, say 5, shows WeChat as checked, yet 5 stays
    // in payType until a row is tapped.
    if (payType == 1) {
      findViewById<ImageView>(R.id.wepay_gou).setImageResource(R.mipmap.icon_selection_unselected_20)
      findViewById<ImageView>(R.id.alipay_gou).setImageResource(R.mipmap.icon_selection_selected_20)
    } else {
      findViewById<ImageView>(R.id.alipay_gou).setImageResource(R.mipmap.icon_selection_unselected_20)
      findViewById<ImageView>(R.id.wepay_gou).setImageResource(R.mipmap.icon_selection_selected_20)
    }

    findViewById<RelativeLayout>(R.id.we_pay).setOnClickListener {
      findViewById<ImageView>(R.id.alipay_gou).setImageResource(R.mipmap.icon_selection_unselected_20)
      findViewById<ImageView>(R.id.wepay_gou).setImageResource(R.mipmap.icon_selection_selected_20)
      payType = 0
    }

    findViewById<RelativeLayout>(R.id.ali_pay).setOnClickListener {
      findViewById<ImageView>(R.id.wepay_gou).setImageResource(R.mipmap.icon_selection_unselected_20)
      findViewById<ImageView>(R.id.alipay_gou).setImageResource(R.mipmap.icon_selection_selected_20)
      payType = 1
    }

    findViewById<TextView>(R.id.btn_pay).setOnClickListener {
      dismiss()
      // Only the choice is reported. The price shown is not passed back.
      payCallBack.pay(payType)
    }
  }

  override fun getImplLayoutId() = R.layout.bottom_vippay_dialog

  interface PayCallBack {
    fun pay(payType: Int)
  }
}
