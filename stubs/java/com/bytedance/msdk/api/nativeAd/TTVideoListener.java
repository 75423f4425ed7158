// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): playback events of a native video ad.
package com.bytedance.msdk.api.nativeAd;

import com.bytedance.msdk.api.AdError;

public interface TTVideoListener {
    void onProgressUpdate(long current, long duration);

    void onVideoCompleted();

    void onVideoError(AdError adError);

    void onVideoPause();

    void onVideoResume();

    void onVideoStart();
}
