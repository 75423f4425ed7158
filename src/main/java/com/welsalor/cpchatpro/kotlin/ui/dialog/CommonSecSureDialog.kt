/*
 * A centered confirm dialog with a title, an optional subtitle, and cancel and sure buttons, each
 * of which dismisses the popup before calling the matching ClickListener method. Every look
 * setting comes from the constructor and is applied once in onCreate, where 0 colours and a null
 * cancel text keep what the layout already has. getPopupWidth turns an optional dp width into
 * pixels for XPopup, and @JvmOverloads lets Java callers stop after any trailing default.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ext.hide

//两级标准提示弹窗
class CommonSecSureDialog @JvmOverloads constructor(
  context: Activity,
  private val title: String,                      //标题
  private val clickListener: ClickListener,       //点击监听
  private val subtitle: String? = "",             //副标题
  private val cancelText: String? = "取消",    //取消按钮文字
  private val sureText: String = "确定",      //确定按钮文字
  private val titleColor: Int = Color.parseColor("#ff1f1f1f"),   //主标题颜色
  private val subtitleColor: Int = Color.parseColor("#ff5c5c5c"),//副标题颜色
  private val cancelColor: Int = Color.parseColor("#ff1f1f1f"),   //取消颜色
  private val sureColor: Int = Color.parseColor("#ff1e6fff"),     //确定颜色
  private val dialogWidth: Int = 0,               //弹窗宽度(dp)，0 保持布局宽度
  private val titleBgColor: Int? = null,          //标题背景色，null 不设置
  private val cancelTextColor: Int = cancelColor, // the button colours under the names other callers give them
  private val sureTextColor: Int = sureColor
) : CenterPopupView(context) {
  private val mContext = context

  override fun onCreate() {
    super.onCreate()
    findViewById<TextView>(R.id.secsure_title)?.apply {
      text = title
      titleBgColor?.let { setBackgroundColor(it) }
      // Callers pass 0 (and null for the cancel text) to keep the layout's default.
      if (titleColor != 0) setTextColor(titleColor)
    }
    findViewById<TextView>(R.id.secsure_subtitle)?.apply {
      text = subtitle
      if (subtitleColor != 0) setTextColor(subtitleColor)
      // A null or empty subtitle hides the view, leaving only the title above the buttons.
      if (subtitle.isNullOrEmpty()) {
        hide()
      }
    }
    findViewById<TextView>(R.id.secsure_cancel)?.apply {
      text = cancelText ?: "取消"
      // cancelTextColor defaults to cancelColor, so a caller that sets only cancelColor still sees
      // it applied here.
      if (cancelTextColor != 0) setTextColor(cancelTextColor)
      setOnClickListener {
        dismiss()
        clickListener.cancel()
      }
    }
    findViewById<TextView>(R.id.secsure_sure)?.apply {
      text = sureText
      if (sureTextColor != 0) setTextColor(sureTextColor)
      setOnClickListener {
        dismiss()
        clickListener.sure()
      }
    }
  }

  override fun getImplLayoutId(): Int = R.layout.common_secsure_dialog

  /**
   * A dialogWidth of 280 on a density 3.0 screen gives 840 px. A width of 0 or less leaves
   * XPopup's own width.
   */
  override fun getPopupWidth(): Int =
    if (dialogWidth > 0) (dialogWidth * resources.displayMetrics.density).toInt() else super.getPopupWidth()

  interface ClickListener {
    fun cancel()
    fun sure()
  }
}
