/*
 * Turns the current Wi-Fi connection info into a JSON string with Gson, and gives an empty string
 * if the service lookup or the serialization throws.
 */
package com.welsalor.cpchatpro.kotlin.utils.system

import android.content.Context
import android.net.wifi.WifiManager

import com.google.gson.Gson

object WifiUtils {

    fun getWifiInfo(mContext: Context): String {
        try {
            val mWifiManager = mContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            return if (mWifiManager != null) {
                val mWifiInfo = mWifiManager.connectionInfo
                Gson().toJson(mWifiInfo)
            } else ""

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This line is reached only after an exception has been printed.
        return ""
    }
}
