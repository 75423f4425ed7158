// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): GDT network options.
package com.bytedance.msdk.api.v2;

public class GMGdtOption {
    private GMGdtOption() {
    }

    public static class Builder {
        private boolean wxInstalled;
        private String opensdkVer;
        private boolean supportH265;
        private boolean supportSplashZoomout;

        public Builder setWxInstalled(boolean installed) {
            this.wxInstalled = installed;
            return this;
        }

        public Builder setOpensdkVer(String ver) {
            this.opensdkVer = ver;
            return this;
        }

        public Builder setSupportH265(boolean support) {
            this.supportH265 = support;
            return this;
        }

        public Builder setSupportSplashZoomout(boolean support) {
            this.supportSplashZoomout = support;
            return this;
        }

        /**
         * Returns an option carrying none of the builder's settings, whereas the SDK's option
         * passes them on to the GDT network.
         */
        public GMGdtOption build() {
            return new GMGdtOption();
        }
    }
}
