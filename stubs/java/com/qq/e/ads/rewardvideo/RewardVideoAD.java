/*
 * Stand-in for the GDT (Tencent) ad SDK, com.qq.e: the real SDK is not served.
 * A blank reward video. loadAD() reports onADLoad then onVideoCached; showAD() reports a full,
 * rewarded view: onADShow, onADExpose, onVideoComplete, onReward(map), onADClose. Every callback
 * is posted to the main thread. Showing before a load reports onError. No video, no network.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {

    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    private static void postMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void loadAD() {
        postMain(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        postMain(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    listener.onError(new AdError(1, "ad not loaded"));
                    return;
                }
                loaded = false;
                // These callbacks all fire at once, and nothing is played. In the GDT SDK they
                // follow the user's viewing, and the reward needs the video to be watched.
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                // The reward map names the ad position that paid out.
                Map<String, Object> reward = new HashMap<>();
                reward.put("posId", posId);
                listener.onReward(reward);
                listener.onADClose();
            }
        });
    }

    /** Same as {@link #showAD()}; the blank video needs no activity. */
    public void showAD(Activity activity) {
        showAD();
    }
}
