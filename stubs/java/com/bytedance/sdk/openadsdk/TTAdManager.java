/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk: the real SDK is not served.
 * TTAdManager makes the TTAdNative that loads (blank) ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Obtained from {@link TTAdSdk#getAdManager()}.
 */
public class TTAdManager {

    TTAdManager() {
    }

    /**
     * The context is the one the blank ad views are made with.
     */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
