/*
 * Stand-in for KLog (com.socks.library), a logging helper that is not served: each call goes to
 * android.util.Log under the tag "KLog".
 */
package com.socks.library;

import android.util.Log;

public final class KLog {

    private static final String TAG = "KLog";

    private KLog() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
