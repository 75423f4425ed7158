/*
 * Shows a short toast with the message, using the application-wide context from AppContext.
 */
package com.welsalor.cpchatpro.kotlin.ui.toast

import android.widget.Toast
import com.welsalor.cpchatpro.kotlin.common.AppContext

object ToastUtil {
    @JvmStatic
    fun toast(msg: String?) {
        Toast.makeText(AppContext.mContext, msg, Toast.LENGTH_SHORT).show()
    }
}
