// Stand-in for the Pangle ad SDK (openadsdk; not served, ads are a host service): makes ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
        };
    }
}
