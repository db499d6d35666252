/*
 * Shows a CSJ splash ad full screen and then moves on to MainTabFrame. onCreate initialises the
 * SDK, creates the loader and requests the splash slot; a rendered ad goes into the container and
 * starts a once-a-second countdown on updateHandler. Leaving the screen sets mForceGoMain so that
 * coming back goes straight to the main tab, and onDestroy drops pending countdown messages.
 */
package com.solladex.app.ad.csj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.solladex.app.HiAdFrame;
import com.solladex.app.R;
import com.solladex.app.ad.ADConstants;
import com.solladex.app.main.MainTabFrame;
import com.solladex.base.util.DensityUtil;
import com.socks.library.KLog;

/**
 * Shows a CSJ splash ad, then opens MainTabFrame. A load or render failure, a click, a close or
 * the end of the countdown all lead to the main tab.
 */
public class CsjSplashActivity extends HiAdFrame {
    private static final String TAG = "SplashActivity";
    /**
     * Passed to loadSplashAd as the request timeout.
     */
    private static final int AD_TIME_OUT = 3000;


    private FrameLayout mSplashContainer;
    /**
     * Set in onStop; the next onResume then opens the main tab, so a user who returns after the
     * splash lost the foreground is not left on it.
     */
    private boolean mForceGoMain;

    /**
     * Seconds left on the countdown; each tick lowers it by one.
     */
    private int duration = 3;

    private TextView skipView;
    private String mCodeId = ADConstants.CSJ_SPLASH_ID;
    private boolean mIsExpress = false; //是否请求模板广告



    private TTAdNative mTTAdNative;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashContainer = findViewById(R.id.splash_container);
        //初始化sdk
        initTTAD();
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        //加载广告
        loadSplashAd();
    }

    @Override
    protected void onResume() {
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        float expressWidth = DensityUtil.getScreenWidthDp(this);//期望个性化模板广告view的size,单位dp

        // The express size is in dp and the image size in pixels, so the screen height is
        // converted to dp for the first and used raw for the second; both ask for the whole
        // screen.
        int realWidth = DensityUtil.getScreenWidthInPx(this);
        int realHeight = DensityUtil.getScreenHeight(this);
        float realHeightDp = DensityUtil.px2dip(this,realHeight) ;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressWidth, realHeightDp)
                .setImageAcceptedSize(realWidth, realHeight)
                .build();
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // Any load failure goes straight to the main tab; the error is only logged.
                goToMainActivity();
                KLog.e("Callback --> " + "onError: " + csjAdError.getCode() + ", " + csjAdError.getMsg());
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                if (csjSplashAd == null) {
                    return;
                }
                //获取SplashView
                View view = csjSplashAd.getSplashView();
                // The view is attached only while the container exists and the activity is not
                // finishing; otherwise the splash is skipped.
                if (view != null && mSplashContainer != null && !CsjSplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高
                    mSplashContainer.addView(view);
                    // Starts the countdown with an immediate tick.
                    updateHandler.sendEmptyMessage(2);
                } else {
                    goToMainActivity();
                }

                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {

                        // A click or a close ends the splash early; goToMainActivity ignores
                        // repeat calls.
                        goToMainActivity();
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {

                        goToMainActivity();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                goToMainActivity();
            }
        },AD_TIME_OUT);
    }


    private void goToMainActivity() {
        // Countdown, click, close and resume can each get here; only the first opens the main tab.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainTabFrame.class);
        startActivity(intent);
        mSplashContainer.removeAllViews();
        this.finish();
    }

    @Override
    protected void onDestroy() {
        if (updateHandler != null) {
            // Dropping pending messages stops a late tick from calling goToMainActivity after the
            // activity is destroyed.
            updateHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    // 每秒倒计时一次，结束后进入主页
    private Handler updateHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 2:

                    // Worked example: the first tick turns 3 into 2 at once, later ticks make it 1
                    // and 0 one second apart, and the tick after that, about three seconds after
                    // rendering, opens the main tab.
                    if (duration > 0) {
                        duration--;
                        if (skipView != null) {
                            // The label shows the seconds left, e.g. "2s跳过", and is updated only
                            // when skipView is set.
                            skipView.setText(duration + "s跳过");
                        }
                        updateHandler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        goToMainActivity();
                    }
                    break;
                default:
                    break;
            }
        }
    } ;
    @Override
    protected boolean supportSlideBack() {
        return false;
    }
}
