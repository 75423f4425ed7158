/*
 * Receives native ad click and show callbacks and ignores both.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import com.bytedance.msdk.api.nativeAd.TTNativeAdListener

class FindZoneAdListener : TTNativeAdListener {
    override fun onAdClick() {
    }

    override fun onAdShow() {
    }
}
