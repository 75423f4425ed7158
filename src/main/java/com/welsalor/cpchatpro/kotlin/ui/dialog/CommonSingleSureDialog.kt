/*
 * A centered one-button notice that shows the title and a sure button with the given text and
 * colours. A tap on the button dismisses the popup before calling ClickListener.sure.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.welsalor.cpchatpro.R

class CommonSingleSureDialog(
  context: Activity,
  private val title: String,                      //标题
  private val clickListener: ClickListener,       //点击监听
  private val sureTxt: String = "确定",      //确定按钮文字
  private val titleColor: Int = Color.parseColor("#ff1f1f1f"),   //标题颜色
  private val sureColor: Int = Color.parseColor("#ff1e6fff")     //确定颜色
) : CenterPopupView(context) {
  private val mContext = context

  override fun onCreate() {
    super.onCreate()
    findViewById<TextView>(R.id.secsure_title)?.apply {
      text = title
      // Colours here are set as given, without the 0 check used in CommonSecSureDialog, so a 0
      // yields a fully transparent colour.
      setTextColor(titleColor)
    }

    findViewById<TextView>(R.id.secsure_sure)?.apply {
      text = sureTxt
      setTextColor(sureColor)
      setOnClickListener {
        dismiss()
        clickListener.sure()
      }
    }
  }

  override fun getImplLayoutId(): Int = R.layout.common_single_dialog

  interface ClickListener {
    fun sure()
  }
}
