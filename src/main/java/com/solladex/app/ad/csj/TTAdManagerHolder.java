/*
 * Keeps the CSJ ad SDK to one initialisation per process. init is synchronized and guarded by a
 * static flag, and get hands back the SDK's manager, so callers are expected to call init before
 * get.
 */
package com.solladex.app.ad.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.solladex.app.ad.ADConstants;

/**
 * Brings up the CSJ ad SDK once and hands out its manager.
 */
public class TTAdManagerHolder {

    /**
     * Set only after TTAdSdk.init returns, and read and written only under the class lock.
     */
    private static boolean sInit;

    /**
     * Initialises the SDK with the app's CSJ id; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        if (sInit) {
            return;
        }
        // The application context is passed, so the caller's own context is not handed to the SDK.
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                .appId(ADConstants.CSJ_APP_ID)
                .build());
        sInit = true;
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
