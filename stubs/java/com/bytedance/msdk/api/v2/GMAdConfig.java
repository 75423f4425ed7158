// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): the SDK's start-up settings.
package com.bytedance.msdk.api.v2;

import org.json.JSONObject;

public class GMAdConfig {
    private final Builder b;

    private GMAdConfig(Builder builder) {
        this.b = builder;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean debug;
        private String publisherDid;
        private boolean openAdnTest;
        private GMPangleOption pangleOption;
        private GMGdtOption gdtOption;
        private GMPrivacyConfig privacyConfig;
        private JSONObject customLocalConfig;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setPublisherDid(String did) {
            this.publisherDid = did;
            return this;
        }

        public Builder setOpenAdnTest(boolean open) {
            this.openAdnTest = open;
            return this;
        }

        public Builder setPangleOption(GMPangleOption option) {
            this.pangleOption = option;
            return this;
        }

        public Builder setGdtOption(GMGdtOption option) {
            this.gdtOption = option;
            return this;
        }

        public Builder setPrivacyConfig(GMPrivacyConfig config) {
            this.privacyConfig = config;
            return this;
        }

        public Builder setCustomLocalConfig(JSONObject config) {
            this.customLocalConfig = config;
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig(this);
        }
    }
}
