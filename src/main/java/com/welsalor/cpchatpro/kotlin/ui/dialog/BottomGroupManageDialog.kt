/*
 * A bottom sheet for group management that launches nothing itself. Each of its three rows
 * dismisses the sheet and then reports a fixed index to the CallBack passed in, so the caller
 * decides what each choice does.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog

import android.app.Activity
import android.widget.LinearLayout
import com.lxj.xpopup.core.BottomPopupView
import com.welsalor.cpchatpro.R

class BottomGroupManageDialog(context: Activity, private val callBack: CallBack) :
  BottomPopupView(context) {
  private val activity = context

  override fun onCreate() {
    super.onCreate()
    findViewById<LinearLayout>(R.id.group_membersea).setOnClickListener {
      dismiss()
      // Indices 0, 1 and 2 follow row order and must match the meanings listed on CallBack.select.
      callBack.select(0)
    }

    findViewById<LinearLayout>(R.id.group_jubao).setOnClickListener {
      dismiss()
      callBack.select(1)
    }

    findViewById<LinearLayout>(R.id.group_exit).setOnClickListener {
      dismiss()
      callBack.select(2)
    }

  }

  interface CallBack {
    /**
     * @param posi   0、成员搜索，1、投诉举报,2、退出群聊
     */
    fun select(posi: Int)
  }

  override fun getImplLayoutId(): Int {
    return R.layout.dialog_bottom_groupmanage
  }
}
