// Stand-in for the Pangle ad SDK (openadsdk; not served, ads are a host service): the "not interested" dialog of an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
