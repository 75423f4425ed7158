/*
 * Shows the PC and web-version page. Two text buttons each put a fixed address on the system
 * clipboard and confirm with a toast. A scan row asks for camera permission before it opens the
 * code scanner.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.scan.CustomScanCodeActivity
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil
import com.tbruyelle.rxpermissions2.RxPermissions

class WebPageActivity : BaseTitleBarActivity() {
    override fun setRes() {
        // Supplies this screen's layout to the base title-bar activity.
        setRes(R.layout.activity_web_page)
    }

    override fun initView() {
        titlebar_title.text = "PC与网页版"

        findViewById<TextView>(R.id.copy_weburl).setOnClickListener {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cm.text = "http://desktop.messenger.example"
            ToastUtil.toast("复制成功")
        }

        findViewById<RelativeLayout>(R.id.scan_login).setOnClickListener {
            // Opens the scanner with an empty Bundle only when the camera permission result is
            // true. A denial shows a toast and keeps the user on this page.
            RxPermissions(this).request(Manifest.permission.CAMERA)
                .subscribe {
                    if (it) {
                        start(CustomScanCodeActivity::class.java, Bundle())
                    } else {
                        toast("请先开启相机权限")
                    }
                }
        }

        findViewById<TextView>(R.id.copy_pcurl).setOnClickListener {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cm.text = "https://download.messenger.example/"
            ToastUtil.toast("复制成功")
        }
    }

    /**
     * No data is loaded, because every value on this screen is fixed in initView.
     */
    override fun initData() {
    }
}
