/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk: the real SDK is not served.
 * A blank full-screen video: showing it shows nothing.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {

    TTFullScreenVideoAd() {
    }

    /**
     * Nothing to play, so nothing is shown.
     */
    public void showFullScreenVideoAd(Activity activity) {
    }
}
