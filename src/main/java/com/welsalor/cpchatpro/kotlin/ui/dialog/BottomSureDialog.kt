package com.welsalor.cpchatpro.kotlin.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.welsalor.cpchatpro.R

//标准通用具有确定和取消弹窗
class BottomSureDialog(
  context: Activity,         //上下文
  val title: String,    //文字
  val clickListener: ClickListener,  //点击监听器
  val cancelText: String? = "取消",    //取消按钮文字
  val sureText: String = "确定",      //确定按钮文字
  val titleColor: Int = Color.parseColor("#1F1F1F"),   //文字颜色
  val cancelColor: Int = Color.parseColor("#1F1F1F"),   //文字颜色
  val sureColor: Int = Color.parseColor("#1E6FFF"),    //按钮文字颜色
  val contentColor: Int = titleColor   // the text colour under the name the account page's dialogs give it
) : BottomPopupView(context) {
  /**
   * Generic bottom confirm sheet; every text and color falls back to a default, so callers usually
   * pass only title and listener.
   */
  private val activity = context

  // The form FriManageActivity calls: sure text and colours named with a btnTxt prefix.
  constructor(
    context: Activity,
    title: String,
    clickListener: ClickListener,
    btnTxtSure: String,
    btnTxtSureColor: Int,
    btnTxtCancelColor: Int
  ) : this(context, title, clickListener, sureText = btnTxtSure, cancelColor = btnTxtCancelColor, sureColor = btnTxtSureColor)

  // The form the account menu's unfollow calls: the question, the sure text as title, its colours.
  constructor(
    context: Activity,
    content: String,
    clickListener: ClickListener,
    titleColor: Int,
    verIrreplaceable: Int,
    title: String
  ) : this(context, content, clickListener, sureText = title, sureColor = verIrreplaceable, contentColor = titleColor)

  override fun onCreate() {
    super.onCreate()
    // Safe calls skip any view the layout lacks instead of crashing.
    findViewById<TextView>(R.id.bottom_title)?.apply {
      text = title
      setTextColor(contentColor)
    }
    findViewById<TextView>(R.id.bottom_surebtn)?.apply {
      text = sureText
      setTextColor(sureColor)
      setOnClickListener {
        // The sheet is dismissed before the listener runs, for both buttons, so listener code
        // never sees it still showing.
        dismiss()
        clickListener.sure()
      }
    }
    findViewById<TextView>(R.id.bottom_cancelbtn)?.apply {
      // Callers pass null and 0 to keep the default text and colour.
      text = cancelText ?: "取消"
      if (cancelColor != 0) setTextColor(cancelColor)
      setOnClickListener {
        dismiss()
        clickListener.cancel()
      }
    }
  }

  override fun getImplLayoutId(): Int = R.layout.bottom_suredialog

  interface ClickListener {
    fun sure()
    fun cancel()
  }
}
