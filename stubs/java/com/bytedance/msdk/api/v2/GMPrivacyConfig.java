// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): what the app lets the SDK read; by default nothing.
package com.bytedance.msdk.api.v2;

public abstract class GMPrivacyConfig {
    public String getMacAddress() {
        return null;
    }

    public GMAdConstant.ADULT_STATE getAgeGroup() {
        return GMAdConstant.ADULT_STATE.AGE_ADULT;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }
}
