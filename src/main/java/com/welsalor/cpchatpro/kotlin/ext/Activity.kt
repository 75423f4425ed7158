/*
 * Activity extension helpers cover launching an activity with a Bundle of extras, showing and
 * hiding one shared loading popup, dp/px conversion from the display density, reading a string
 * from the default MMKV store, and checking whether the app process is in the background. The
 * loading popup lives in the top-level basePopupView, so showLoading and hideLoading must be
 * paired across whatever activity calls them. Each @JvmName twin lets Java call the same logic as
 * a plain function.
 */
package com.welsalor.cpchatpro.kotlin.ext

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.kotlin.common.AppContext

val TAG = "Activity KEX"

/**
 * This popup is shared by every activity. showLoading builds it with the calling activity, and
 * hideLoading dismisses it and clears it, so the next show builds a new one.
 */
var basePopupView: BasePopupView? = null

fun <T> Activity.start(targetClass: Class<T>, bundle: Bundle) {
    startActivity(Intent(this, targetClass).putExtras(bundle))
}

@JvmName("startOf")
fun <T> start(activity: Activity, targetClass: Class<T>, bundle: Bundle) = activity.start(targetClass, bundle)

fun Activity.showLoading() {
    // An existing popup is reused, even if another activity built it.
    if (basePopupView == null) {
        basePopupView = XPopup.Builder(this).asLoading("正在加载中")
    }
    basePopupView?.show()
}

fun Activity.hideLoading() {
    "$TAG hideLoading basePopupView:$basePopupView".log()
    if (basePopupView != null && basePopupView != null) {
        basePopupView?.dismiss()
        basePopupView = null
    }
}


fun Activity.dp2px(value: Float): Float {
    val scale = resources.displayMetrics.density
    // Example: 10 dp at density 3 gives 30.5. The added 0.5 only rounds if the caller truncates
    // the result to an integer.
    return value * scale + 0.5f
}

@JvmName("dp2pxOf")
fun dp2px(activity: Activity, value: Float) = activity.dp2px(value)

fun Activity.px2dp(value: Float): Float {
    // Example: 30 px at density 3 gives 10 + 0.5 = 10.5.
    val scale = resources.displayMetrics.density
    return value / scale + 0.5f
}

fun Activity.getLocStr(key: String, defValue: String = ""): String =
    MMKV.defaultMMKV().getString(key, defValue)!!

@JvmName("getLocStrOf")
fun getLocStr(activity: Activity, key: String, defValue: String) = activity.getLocStr(key, defValue)

/**
 * App是否处于后台
 */
fun Activity.isBackground(): Boolean {
    // Any exception while querying running processes is reported as background.
    return try {
        val activityManager =
            AppContext.mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // This stays true when no running process has this package's name.
        var isBackground = true
        // the last matching process decides
        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.processName == AppContext.mContext.packageName) {
                // A process counts as background unless its importance is exactly FOREGROUND or
                // VISIBLE; for example, IMPORTANCE_SERVICE yields true.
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
