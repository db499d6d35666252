/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk: the real SDK is not served.
 * TTAdConfig only holds the app id handed to TTAdSdk.init.
 */
package com.bytedance.sdk.openadsdk;

/**
 * SDK settings, built with {@link Builder}.
 */
public class TTAdConfig {

    private String appId;

    private TTAdConfig() {
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
