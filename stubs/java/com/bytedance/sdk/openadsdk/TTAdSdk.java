/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk: the real SDK is not served.
 * TTAdSdk keeps the config given to init and hands out the one TTAdManager. No network.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Entry point of the SDK.
 */
public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig sConfig;

    private TTAdSdk() {
    }

    /**
     * Records the config; nothing else needs setting up in the stand-in.
     */
    public static synchronized void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
