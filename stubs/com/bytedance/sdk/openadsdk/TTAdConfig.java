// Stand-in for Pangle's SDK configuration (com.bytedance.sdk.openadsdk), which no registry serves.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public final String appId;
    /** -1 when not set. */
    public final int gdpr;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        gdpr = builder.gdpr;
    }

    public static class Builder {
        private String appId;
        private int gdpr = -1;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * The flag is ignored in this stub, whereas Pangle's builder records multi-process
         * support.
         */
        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder setGDPR(int gdpr) {
            this.gdpr = gdpr;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
