/*
 * Finds the most accurate of the last fixes cached by the enabled location providers. It returns
 * null when no provider has a fix or the lookup throws.
 */
package com.welsalor.cpchatpro.kotlin.utils.system

import android.content.Context
import android.location.Location
import android.location.LocationManager

object LocUtils {
    /**
     * 获取当前手机位置（各定位源中精度最高的最近位置）
     */

    fun getLastKnownLocation(mContext: Context): Location? {
        var bestLocation: Location? = null
        try {
            val mLocationManager = mContext.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // getProviders(true) lists only enabled providers, and a missing location permission
            // shows up as an exception caught below.
            val providers = mLocationManager.getProviders(true)

            for (provider in providers) {
                val l = mLocationManager.getLastKnownLocation(provider) ?: continue
                // A smaller accuracy value means a tighter radius in metres, and on a tie the
                // provider seen first is kept.
                if (bestLocation == null || l.accuracy < bestLocation.accuracy) {
                    bestLocation = l
                }
            }
            return bestLocation
        } catch (e:Exception) {
            return null
        }

    }
}
