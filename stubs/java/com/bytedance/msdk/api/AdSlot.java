// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): the parameters of one ad request.
package com.bytedance.msdk.api;

import android.widget.FrameLayout;

public class AdSlot {
    private final Builder b;

    private AdSlot(Builder builder) {
        this.b = builder;
    }

    public static class Builder {
        private TTVideoOption videoOption;
        private AdmobNativeAdOptions admobNativeAdOptions;
        private int adStyleType;
        private int bannerSize;
        private int imageWidth;
        private int imageHeight;
        private int adCount = 1;
        private FrameLayout.LayoutParams gdtLogoParams;

        public Builder setTTVideoOption(TTVideoOption option) {
            this.videoOption = option;
            return this;
        }

        public Builder setAdmobNativeAdOptions(AdmobNativeAdOptions options) {
            this.admobNativeAdOptions = options;
            return this;
        }

        public Builder setAdStyleType(int adStyleType) {
            this.adStyleType = adStyleType;
            return this;
        }

        public Builder setBannerSize(int bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setGdtNativeAdLogoParams(FrameLayout.LayoutParams params) {
            this.gdtLogoParams = params;
            return this;
        }

        /**
         * Nothing in this stub reads the collected settings, unlike GroMore, which sends them with
         * the ad request.
         */
        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
