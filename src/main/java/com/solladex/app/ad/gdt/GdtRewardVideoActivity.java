/*
 * Control runs in one direction: onCreate calls loadAd, which builds the RewardVideoAD with an
 * anonymous listener and requests it. The listener then does everything else. onADLoad shows the
 * ad, and onReward changes shared state: the static pass, the stored count and a server report.
 * onADClose or onError ends the activity. The activity sets no layout of its own here and leaves
 * only through those callbacks.
 */
package com.solladex.app.ad.gdt;

import android.os.Bundle;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.solladex.app.PhoApplication;
import com.solladex.app.ad.ADConstants;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.ui.base.HiBaseFrame;

import java.util.Map;

/**
 * Hosts one GDT rewarded video, the counterpart of CsjRewardVideoActivity. It loads on create and
 * shows as soon as the ad loads. A granted reward sets PhoApplication.isAllow, lowers
 * "ad_all_num" and reports the use to the server; closing the video or an error finishes it.
 */
public class GdtRewardVideoActivity extends HiBaseFrame {

    private static final String TAG = "GdtRewardVideoActivity";

    /**
     * Assigned before loadAD is called, so the listener can already reach it through this field
     * when onADLoad fires.
     */
    private RewardVideoAD mRewardVideoAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad request starts as soon as the activity is created, and the listener drives
        // everything after that.
        loadAd(ADConstants.GDT_RECORD_ID);
    }

    /**
     * 加载激励视频广告，加载成功后立即播放
     *
     * @param posId 广告位id
     */
    private void loadAd(String posId) {
        mRewardVideoAD = new RewardVideoAD(this, posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.e(TAG, "Callback --> onADLoad");
                // Shown as soon as it loads instead of after onVideoCached, which only logs.
                mRewardVideoAD.showAD(GdtRewardVideoActivity.this);
            }

            //视频素材缓存成功，可在此回调后进行广告展示
            @Override
            public void onVideoCached() {
                Log.e(TAG, "Callback --> onVideoCached");
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward(Map<String, Object> map) {
                Log.e(TAG, "Callback --> onReward");
                // Set before the count and the report, so the pass stays granted even if a later
                // step throws.
                PhoApplication.isAllow = true;
                // The remaining count defaults to 10 when unset and never drops below 0.
                int num = HiManager.getBean(SharedPrefManager.class).getIntByKey("ad_all_num", 10);
                // For example, a stored 3 becomes 2, a stored 0 stays 0, and an unset key reads as
                // 10 and is saved as 9.
                if (num > 0) {
                    num = num - 1;
                }
                HiManager.getBean(SharedPrefManager.class).saveIntValue("ad_all_num", num);
                // Reports one unit with a reason text. The empty onNext ignores the reply, and the
                // local count is already saved whether or not this call succeeds.
                HiManager.getBean(CommonMethods.class).addAccountUseScore(new NoLoadingSubscriber<>(new SubscriberOnNextListener<Object>() {
                    @Override
                    public void onNext(Object o) {

                    }
                }), 1, "看视频增加次数");
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {
                Log.d(TAG, "Callback --> rewardVideoAd close");
                // Closing always ends the activity, whether or not onReward ran before it.
                GdtRewardVideoActivity.this.finish();
            }

            @Override
            public void onError(AdError adError) {
                // Shows the SDK's message and ends the activity; no reward state is touched on
                // this path.
                Util.showToastTip(adError.getErrorMsg());
                GdtRewardVideoActivity.this.finish();
            }
        });
        //请求广告
        mRewardVideoAD.loadAD();
    }

    /**
     * Swipe-back is disabled, as for the CSJ video: exits go through the ad callbacks.
     */
    @Override
    protected boolean supportSlideBack() {
        return false;
    }
}
