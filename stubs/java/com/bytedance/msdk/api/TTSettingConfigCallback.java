// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): told when the mediation config has loaded.
package com.bytedance.msdk.api;

public interface TTSettingConfigCallback {
    void configLoad();
}
