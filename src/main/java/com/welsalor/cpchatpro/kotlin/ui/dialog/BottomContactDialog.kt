/*
 * A bottom sheet of two contact actions, built on XPopup's BottomPopupView with layout
 * dialog_contactfuc. Each row first dismisses the sheet, then hands the host activity, the screen
 * class tied to that row and an empty Bundle to start.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import com.lxj.xpopup.core.BottomPopupView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.fri.CleanFriActivity
import com.welsalor.cpchatpro.kotlin.activity.fri.FriActiveActivity
import com.welsalor.cpchatpro.kotlin.ext.start

class BottomContactDialog(context: Activity) : BottomPopupView(context) {
  private val activity = context

  override fun onCreate() {
    super.onCreate()

    findViewById<LinearLayout>(R.id.contactfuc_order).setOnClickListener {
      dismiss()
      start(activity, FriActiveActivity::class.java, Bundle())
    }

    findViewById<LinearLayout>(R.id.contactfuc_clean).setOnClickListener {
      dismiss()
      start(activity, CleanFriActivity::class.java, Bundle())
    }
  }

  override fun getImplLayoutId(): Int = R.layout.dialog_contactfuc

}
