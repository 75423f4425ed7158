/*
 * Answers whether the device has a connected active network by asking ConnectivityManager for its
 * active network info; a missing service or no active network also counts as offline.
 */
package com.welsalor.cpchatpro.kotlin.utils.net

import android.content.Context
import android.net.ConnectivityManager

object NetUtils {
    /**
     * True when the device has a connected network; a null context counts as offline.
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
