// Stand-in for the ad SDK's express ad (an ad service is not rebuilt): the app never gets one.
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
}
