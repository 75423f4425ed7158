// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): events of a shown native ad.
package com.bytedance.msdk.api.nativeAd;

public interface TTNativeAdListener {
    void onAdClick();

    void onAdShow();
}
