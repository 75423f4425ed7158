// Stand-in for the GroMore mediation ad SDK (not served; ads are a host service): Pangle network options.
package com.bytedance.msdk.api.v2;

public class GMPangleOption {
    private GMPangleOption() {
    }

    public static class Builder {
        private boolean isPaid;
        private int titleBarTheme;
        private boolean allowShowNotify;
        private boolean allowShowPageWhenScreenLock;
        private int[] directDownloadNetworkType = new int[0];
        private boolean isUseTextureView;
        private boolean needClearTaskReset;

        public Builder setIsPaid(boolean isPaid) {
            this.isPaid = isPaid;
            return this;
        }

        public Builder setTitleBarTheme(int theme) {
            this.titleBarTheme = theme;
            return this;
        }

        public Builder setAllowShowNotify(boolean allow) {
            this.allowShowNotify = allow;
            return this;
        }

        public Builder setAllowShowPageWhenScreenLock(boolean allow) {
            this.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder setDirectDownloadNetworkType(int... types) {
            this.directDownloadNetworkType = types == null ? new int[0] : types.clone();
            return this;
        }

        public Builder setIsUseTextureView(boolean use) {
            this.isUseTextureView = use;
            return this;
        }

        public Builder setNeedClearTaskReset(String... activities) {
            this.needClearTaskReset = true;
            return this;
        }

        /**
         * Returns an option holding none of the builder's values, and setNeedClearTaskReset keeps
         * only a flag, ignoring the activity names the SDK would receive.
         */
        public GMPangleOption build() {
            return new GMPangleOption();
        }
    }
}
