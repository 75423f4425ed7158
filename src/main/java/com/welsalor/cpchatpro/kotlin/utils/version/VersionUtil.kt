/*
 * Reads the installed app's version code and version name from PackageManager. Each has a
 * fallback, so a caller always gets a value.
 */
package com.welsalor.cpchatpro.kotlin.utils.version

import android.content.Context
import android.util.Log

import com.welsalor.cpchatpro.kotlin.common.AppContext

object VersionUtil {
    /**
     * 获取版本号
     */
    fun getAppVersionCode(context: Context): Int {
        // Starting at 1 means an exception thrown before the assignment below still returns 1.
        var versionCode = 1
        try {
            val pm = context.packageManager.getPackageInfo(context.packageName, 0)
            val versionName = pm.versionName
            versionCode = pm.versionCode
            // A missing or empty versionName overrides the real code. For example, versionCode 42
            // with versionName "" returns 1.
            if (null == versionName || versionName.length <= 0) {
                return 1
            }
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
        }
        return versionCode
    }

    fun getAppVersionName(): String {
            try {
                // Unlike getAppVersionCode, this reads the package through the shared
                // AppContext.mContext rather than a context passed in by the caller.
                val pm = AppContext.mContext.packageManager.getPackageInfo(AppContext.mContext.packageName, 0)
                val versionName = pm.versionName
                // An empty versionName gives "". A non-empty one is returned as installed; on
                // exceptions the result is "2.4.4".
                if (null == versionName || versionName.isEmpty()) return ""
                return versionName
            } catch (e: Exception) {
                Log.e("VersionInfo", "Exception", e)
            }
            return "2.4.4"
        }
}
