// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): start-up; it keeps the settings, there is no ad network to reach.
package com.bytedance.msdk.api.v2;

import android.content.Context;

public class GMMediationAdSdk {
    private static GMAdConfig sConfig;

    public static void initialize(Context context, GMAdConfig config) {
        sConfig = config;
    }
}
