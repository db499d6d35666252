/*
 * Stand-in for the GDT (Tencent) ad SDK, com.qq.e: the real SDK is not served.
 * A banner that stays blank: loadAD() reports onADReceive then onADExposure on the main thread,
 * unless the view was destroyed first. No network.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        // The GDT SDK fetches a banner for posId over the network. This stub makes no request,
        // shows nothing and always reports success.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }

    /** Drops any answer still pending. */
    public void destroy() {
        destroyed = true;
    }
}
