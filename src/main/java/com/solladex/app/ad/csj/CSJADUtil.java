/*
 * Loads a CSJ full-screen video ad and shows it on the given activity as soon as it loads; a load
 * error is only logged. loadExpressAd initialises the CSJ holder itself before asking it for an ad
 * loader, so callers need no earlier setup, and initTTAD exposes that same initialisation on its
 * own.
 */
package com.solladex.app.ad.csj;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.socks.library.KLog;

public class CSJADUtil {
    public static void loadExpressAd(final Activity activity,String codeId) {

        TTAdManagerHolder.init(activity);
        TTAdManagerHolder.get().createAdNative(activity).loadFullScreenVideoAd(new AdSlot.Builder()
                .setCodeId(codeId)//全屏视频广告位id
                .setExpressViewAcceptedSize(300,300)//个性化模板广告需要传此参数，参数是代表高宽！单位dp
                .build(), new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                KLog.e("Callback --> " + "onError: " + code + ", " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A null ad is ignored; the cached callbacks do nothing because the ad is shown at
                // load time.
                if (ad != null) {
                    ad.showFullScreenVideoAd(activity);
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    public static void initTTAD(Context context){
        TTAdManagerHolder.init(context);
    }
}
