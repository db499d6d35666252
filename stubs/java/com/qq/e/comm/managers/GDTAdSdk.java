/*
 * Stand-in for the GDT (Tencent) ad SDK, com.qq.e: the real SDK is not served.
 * GDTAdSdk.init only records the app id; the stand-in's ads are blank and need no setup.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {

    private static String sAppId;

    private GDTAdSdk() {
    }

    public static synchronized void init(Context context, String appId) {
        sAppId = appId;
    }
}
