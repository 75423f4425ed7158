// Stand-in for the Pangle ad SDK (openadsdk; not served, ads are a host service): a loaded express ad (the loaders never produce one).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    void destroy();
}
