// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): the user's "not interested" choice on an ad.
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();

    void onShow();
}
