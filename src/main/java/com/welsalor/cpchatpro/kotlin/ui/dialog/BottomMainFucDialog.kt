/*
 * The main function bottom sheet has four rows on layout dialog_mainfuc, and each one dismisses
 * the sheet before passing the host activity, a target screen class and an empty Bundle to start.
 * The scan row also requests camera permission through RxPermissions and opens the scanner only
 * once the grant arrives.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.lxj.xpopup.core.BottomPopupView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.group.CreateGroupNewActivity
import com.welsalor.cpchatpro.kotlin.activity.scan.CustomScanCodeActivity
import com.welsalor.cpchatpro.kotlin.activity.sea.SeaFriMainActivity
import com.welsalor.cpchatpro.kotlin.activity.sea.SeaPubAccActivity
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast

class BottomMainFucDialog(context: Activity) : BottomPopupView(context) {
  private val activity = context

  override fun onCreate() {
    super.onCreate()
    findViewById<LinearLayout>(R.id.mainfuc_addfri).setOnClickListener {
      dismiss()
      start(activity, SeaFriMainActivity::class.java, Bundle())
    }

    findViewById<LinearLayout>(R.id.mainfuc_scan).setOnClickListener {
      dismiss()
      //先请求相机权限，后扫一扫
      RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe {
        if (it) {
          start(activity, CustomScanCodeActivity::class.java, Bundle())
        } else {
          toast("请先开启相机权限")
        }
      }
    }

    findViewById<LinearLayout>(R.id.mainfuc_creategroup).setOnClickListener {
      dismiss()
      start(activity, CreateGroupNewActivity::class.java, Bundle())
    }

    findViewById<LinearLayout>(R.id.mainfuc_publicacc).setOnClickListener {
      dismiss()
      start(activity, SeaPubAccActivity::class.java, Bundle())
    }

    // The public account row is hidden right after its listener is set, so while it is GONE it
    // takes no space and cannot be tapped.
    findViewById<LinearLayout>(R.id.mainfuc_publicacc).visibility = View.GONE
  }

  override fun getImplLayoutId(): Int = R.layout.dialog_mainfuc

}
