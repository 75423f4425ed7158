/*
 * Runnable singleton that shows a toast saying no QR code was recognized.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil

object QrcodeToastOne : Runnable {
    override fun run() {
            ToastUtil.toast("未识别出二维码")
    }
}
