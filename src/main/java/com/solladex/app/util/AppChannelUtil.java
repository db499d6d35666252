/*
 * Reads the channel name from the meta-data of the app's own package, through the application
 * context held by HiManager. Every failure path falls back to a fixed name.
 */
package com.solladex.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.solladex.base.HiManager;

/**
 * The distribution channel the app was built for.
 */
public class AppChannelUtil {

    private static final String DEFAULT_CHANNEL = "default";

    /**
     * The manifest's {@code <meta-data android:name="CHANNEL">} value, or "default" when it is
     * missing or cannot be read. Never null.
     */
    public static String getChannelId() {
        Context context = HiManager.getContext();
        if (context == null) {
            return DEFAULT_CHANNEL;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Read as an Object and turned into text, so a numeric value such as 1001 also
                // comes back as "1001".
                Object channel = info.metaData.get("CHANNEL");
                // An empty value counts as missing.
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through to the default channel
        }
        return DEFAULT_CHANNEL;
    }
}
