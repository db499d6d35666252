/*
 * Plays one CSJ reward video and, when the video counts as watched, grants the user a use: it sets
 * PhoApplication.isAllow, lowers the stored "ad_all_num" count and, on close, reports the use to
 * the server. onCreate initialises the SDK, builds the loader and requests the slot; the load
 * callback shows the ad and attaches the interaction and download listeners. isComplete is shared
 * between the listener callbacks and decides whether a close or skip grants anything. The screen
 * closes through finish calls in the callbacks, since back presses are ignored.
 */
package com.solladex.app.ad.csj;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.solladex.app.PhoApplication;
import com.solladex.app.ad.ADConstants;
import com.solladex.base.HiManager;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.ui.base.HiBaseFrame;

public class CsjRewardVideoActivity extends HiBaseFrame {

    private static final String TAG = "RewardVideoActivity";

    /**
     * Built from the application context in onCreate; loadAd needs it set first.
     */
    private TTAdNative mTTAdNative;
    //上次缓存的广告
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Becomes true when playback completes and then takes the reward verification result, so a
     * failed verify arriving later clears it again.
     */
    private boolean isComplete = false;


    /**
     * True from the first download-progress report until the download goes idle again.
     */
    private boolean mHasShowDownloadActive = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK holder is initialised before get() is used to create the loader on the next
        // line.
        CSJADUtil.initTTAD(this);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
         // Requests the reward slot with orientation 1 as soon as the screen is created.
         loadAd(ADConstants.CSJ_RECORD_ID, 1);

    }


    /**
     * 加载广告，此处以激励视频为例
     *
     * @param codeId          广告位id
     * @param orientation     视频的方向
     */
    private void loadAd(String codeId, int orientation) {
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(codeId)
                .setSupportDeepLink(true)

                //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
                .setExpressViewAcceptedSize(500,500)

                //用户id
                .setUserID("123456")
                .setOrientation(orientation)//设置横竖屏

                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a load failure the user sees a toast and the screen closes without granting
                // anything.
                Toast.makeText(CsjRewardVideoActivity.this, "哎呀，广告还没准备好", Toast.LENGTH_LONG).show();
                finish();
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "Callback --> onRewardVideoCached");
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "Callback --> onRewardVideoAdLoad");
                // The ad is shown at once and its listeners are attached after the show call, in
                // the same callback.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.showRewardVideoAd(CsjRewardVideoActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> rewardVideoAd close");
                        // Example: with "ad_all_num" stored as 10 (also its default when missing),
                        // a completed view saves 9; at 0 it stays 0, so the count never goes
                        // negative.
                        if (isComplete){
                            PhoApplication.isAllow = true;
                            int num = HiManager.getBean(SharedPrefManager.class).getIntByKey("ad_all_num", 10);
                            if (num > 0){
                                num = num - 1;
                            }
                            HiManager.getBean(SharedPrefManager.class).saveIntValue("ad_all_num", num);
                            // Reports one use to the server with the given reason text. The
                            // activity finishes once the report is answered, or has failed.
                            HiManager.getBean(CommonMethods.class).addAccountUseScore(new NoLoadingSubscriber<Object>(new SubscriberOnNextListener<Object>() {
                                @Override
                                public void onNext(Object o) {
                                    CsjRewardVideoActivity.this.finish();
                                }
                            }) {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    CsjRewardVideoActivity.this.finish();
                                }
                            },1,"看视频增加次数");
                        }else {
                            // An incomplete view closes with no grant and no server report.
                            CsjRewardVideoActivity.this.finish();
                        }


                    }

                    @Override
                    public void onVideoComplete() {
                        // Reaching the end of playback marks the view complete; this alone
                        // suffices if no verify result follows.
                        isComplete = true;
                    }

                    @Override
                    public void onVideoError() {

                    }


                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // Overwrites the completion flag with the verify result, so verification
                        // can grant or revoke the reward regardless of playback.
                        isComplete = rewardVerify;
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                        // A skip after completion grants the same local reward as a close, but
                        // makes no server report and finishes at once.
                        if (isComplete){
                            PhoApplication.isAllow = true;
                            int num = HiManager.getBean(SharedPrefManager.class).getIntByKey("ad_all_num", 10);
                            if (num > 0){
                                num = num - 1;
                            }
                            HiManager.getBean(SharedPrefManager.class).saveIntValue("ad_all_num", num);
                            CsjRewardVideoActivity.this.finish();
                        }else {
                            CsjRewardVideoActivity.this.finish();
                        }
                    }
                });
                // Download progress for advertised apps is only logged; the flag below is the only
                // state it keeps.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Going idle resets the flag so the next active report sets it again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }
        });
    }


    @Override
    protected boolean supportSlideBack() {
        return false;
    }

    /**
     * Left empty so the back key cannot close the screen before the ad reports back.
     */
    @Override
    public void onBackPressed() {

    }
}
