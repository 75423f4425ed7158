/*
 * Converts a dp value to whole pixels using the current activity's density. For example, 1.3 at
 * density 1.5 gives 1.95, which rounds to 2.
 */
package com.welsalor.cpchatpro.kotlin.ext

import com.ixralio.base.common.ActivityManager
import kotlin.math.roundToInt

fun Float.dp2Px(): Int {
    // The !! throws if no activity is current.
    val scale: Float = ActivityManager.currentActivity()!!.resources.displayMetrics.density
    return (this * scale).roundToInt()
}

@JvmName("dp2PxOf")
fun dp2Px(value: Float) = value.dp2Px()
