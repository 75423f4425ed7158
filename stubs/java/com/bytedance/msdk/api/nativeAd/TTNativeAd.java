// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): a loaded native ad (the loaders never produce one).
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.v2.GMDislikeCallback;

public interface TTNativeAd {
    void setTTNativeAdListener(TTNativeAdListener listener);

    void setTTVideoListener(TTVideoListener listener);

    void setDislikeCallback(Activity activity, TTDislikeCallback callback);

    void setDislikeCallback(Activity activity, GMDislikeCallback callback);

    void render();

    View getExpressView();

    void destroy();
}
