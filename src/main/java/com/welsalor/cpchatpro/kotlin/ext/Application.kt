/*
 * Reports whether this app's process is in the background, using the Application's own
 * ActivityManager and package name. It returns true when no running process matches the package,
 * when the matching process's importance is anything other than FOREGROUND or VISIBLE, or when the
 * query throws. Otherwise it returns false.
 */
package com.welsalor.cpchatpro.kotlin.ext

import android.app.Application
import android.app.ActivityManager
import android.content.Context

/**
 * App是否处于后台
 */
fun Application.isBackground(): Boolean {
    return try {
        val activityManager =
            getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var isBackground = true
        // the last matching process decides
        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.processName == packageName) {
                isBackground = appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND ||
                        (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                                appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
            }
        }
        isBackground
    } catch (e: Exception) {
        true
    }
}
