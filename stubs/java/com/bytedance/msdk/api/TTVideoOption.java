// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): video settings of an ad request.
package com.bytedance.msdk.api;

public class TTVideoOption {
    private final boolean muted;
    private final float adVolume;

    private TTVideoOption(Builder builder) {
        this.muted = builder.muted;
        this.adVolume = builder.adVolume;
    }

    public static class Builder {
        private boolean muted = true;
        private float adVolume = 0f;

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setAdVolume(float adVolume) {
            this.adVolume = adVolume;
            return this;
        }

        public TTVideoOption build() {
            return new TTVideoOption(this);
        }
    }
}
