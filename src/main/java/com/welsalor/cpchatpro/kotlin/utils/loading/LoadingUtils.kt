/*
 * Wraps LoadingHelper so callers can show a loading indicator labelled 加载中 with one call and
 * dismiss it at once with another.
 */
package com.welsalor.cpchatpro.kotlin.utils.loading

import android.app.Activity
import com.wghcwc.everyshowing.LoadingHelper

object LoadingUtils {

    fun showLoading() {
        LoadingHelper.showWith("加载中", true)
    }

    fun hideLoading() {
        LoadingHelper.dismissImmediately()
    }

    fun createLoading(mAc: Activity) {
    }

    fun removeLoading(ac: Activity) {

    }

}
