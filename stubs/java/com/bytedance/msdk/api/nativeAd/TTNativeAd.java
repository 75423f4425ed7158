// Stand-in for the ad SDK's native ad (an ad service is not rebuilt): the app never gets one.
package com.bytedance.msdk.api.nativeAd;

public interface TTNativeAd {
}
