/*
 * Runnable singleton that shows the same no-QR-code toast as QrcodeToastOne.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil

object QrcodeToastTwo : Runnable {
    override fun run() {
            ToastUtil.toast("未识别出二维码")
    }
}
