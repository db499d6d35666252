/*
 * Base page that shows a bottom banner ad and can trigger an interstitial ad, with subclasses
 * supplying the content and reacting through flushAD. createBottomView inflates the banner
 * container and, when the channel enables ads, loadAd alternates between two ad SDKs using a
 * stored flag. The CSJ path requests an express banner, renders it and places the rendered view in
 * the container. The GDT path builds a fresh UnifiedBannerView in the container and loads it. Both
 * paths show or hide bannerContainer from their callbacks and then call flushAD, so
 * bannerContainer must be inflated before any load runs.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solladex.app.HiAdPage;
import com.solladex.app.R;
import com.solladex.app.ad.csj.CSJADUtil;
import com.solladex.app.ad.csj.TTAdManagerHolder;
import com.solladex.app.util.AppChannelUtil;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.entity.User;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.base.util.DensityUtil;
import com.solladex.base.util.StringUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.socks.library.KLog;

import java.util.List;

public abstract class HiBannerAdPage  extends HiAdPage {

    /**
     * Current GDT banner; getBanner removes and destroys it before creating the next one, so at
     * most one sits in the container.
     */
    UnifiedBannerView bv;
    /**
     * Set by createBottomView; every load path and ad callback writes into it.
     */
    FrameLayout bannerContainer;

    /**
     * Current CSJ express ad, destroyed when a newer one loads and when the page is detached.
     */
    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;
    /**
     * When this is false before createBottomView runs, no banner is loaded for the page.
     */
    public boolean isShow = true;

    public HiBannerAdPage(Activity activity) {
        super(activity);
    }

    /**
     * The page has no data-loading task, more-items task or empty view of its own, so these hooks
     * are all disabled.
     */
    @Override
    protected boolean isNeedLoadTask() {
        return false;
    }

    @Override
    protected void loadingTask() {
    }

    @Override
    protected boolean isShowEmptyView() {
        return false;
    }

    @Override
    protected void loadingMoreItemTask() {
    }

    @Override
    protected View createBottomView(Context context) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.bottom_banner_ad, null);
        bannerContainer = v.findViewById(R.id.bannerContainer);

        ChannelInfo channelInfo  = HiManager.getBean(InfoCache.class).getChannelInfo();


        // Ads load only when isShow is set and the cached channel info exists with open_screen_ad
        // equal to 1.
        if (isShow && channelInfo!= null && channelInfo.getOpen_screen_ad() == 1) {
            loadAd();
        }
        return v;
    }

    private void loadAd() {
        // The stored "ad_ba_num" flag picks the SDK and is then inverted and saved, so successive
        // calls alternate: with the default false the first call loads CSJ and saves true, and the
        // next call loads GDT and saves false.
        boolean showGDT = HiManager.getBean(SharedPrefManager.class).getBooleanByKey("ad_ba_num", false);
        if (showGDT) {
            // Both loads are posted to run 100 ms later, after the inflated view has already been
            // returned to the caller.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBanner().loadAD();
                }
            },100);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCSJAd("YOUR_CSJ_BANNER_CODE_ID");
                }
            },100);
        }
        showGDT = !showGDT;
        HiManager.getBean(SharedPrefManager.class).saveBooleanValue("ad_ba_num", showGDT);
    }


    private void initTTSDKConfig() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
    }


    private void loadCSJAd(String codeId) {

        // Initialises the CSJ manager with the context and creates a fresh native loader on each
        // call, replacing mTTAdNative.
        TTAdManagerHolder.init(getContext());
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);

        // The accepted size is the full screen width in dp by 75 dp, for one banner-type express
        // ad.
        int width = (int) DensityUtil.getScreenWidthDp(mActivity);

        // Cleared before the request so an older ad view does not stay in place; onError clears it
        // again.
        bannerContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                //模板广告需要设置期望个性化模板广告的大小,单位dp
                .setExpressViewAcceptedSize(width,75)
                .setAdCount(1)
                .setNativeAdType(AdSlot.TYPE_BANNER)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot,
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        bannerContainer.removeAllViews();

                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // A null or empty result leaves the container as it is.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }

                        // Only one express ad is kept; the previous one is destroyed before it is
                        // replaced.
                        if (mTTAd != null) {
                            mTTAd.destroy();
                        }
                        mTTAd = ads.get(0);
                        // Banner rotation interval of 30 seconds, given in milliseconds; render()
                        // produces the view delivered to onRenderSuccess.
                        mTTAd.setSlideIntervalTime(30 * 1000);
                        mTTAd.render();

                        bindAdListener(mTTAd);

                    }

                });
    }
    private  void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
                KLog.i(" view  ");


            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                KLog.i(" msg  " + msg);

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                bannerContainer.setVisibility(View.VISIBLE);
                // Replaces any previous content with the rendered view, then flushAD lets the
                // subclass react to the shown banner.
                bannerContainer.removeAllViews();
                bannerContainer.addView(view);

                flushAD();
            }
        });
        //dislike设置
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike reason hides the banner area and notifies the subclass
                // through flushAD.
                bannerContainer.setVisibility(View.GONE);
                flushAD();
            }

            @Override
            public void onCancel() {
            }
        });
    }


    private  UnifiedBannerView getBanner() {
        // A previous banner is removed from the container and destroyed before the new one is
        // created.
        if (this.bv != null) {
            bannerContainer.removeView(this.bv);
            this.bv.destroy();
        }

        this.bv = new UnifiedBannerView(mActivity, "YOUR_GDT_BANNER_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                KLog.i("msg  " + error.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                KLog.i("onADReceive");
                // The container is made visible only when an ad arrives; a no-ad result only logs.
                bannerContainer.setVisibility(View.VISIBLE);
                flushAD();
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClosed() {
                // Closing the banner hides the area and calls flushAD so the subclass can respond.
                bannerContainer.setVisibility(View.GONE);
                flushAD();
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }
        });
        this.bannerContainer.addView(this.bv, getUnifiedBannerLayoutParams());
        return this.bv;
    }

    private  FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Width is the full display width in pixels and height is that width divided by 6.4 and
        // rounded. For example, 1080 px gives 168.75, which rounds to 169.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    /**
     * 加载插屏广告
     */
    public void loadInsertAD() {

        // A user whose end time parses to a moment after now counts as isUserZS and gets no
        // interstitial.
        User userInfo = HiManager.getBean(InfoCache.class).getUserInfo();
        boolean isUserZS = false;
        if (userInfo != null && userInfo.getUser_end_time()!= null && !TextUtils.isEmpty(userInfo.getUser_end_time())) {
            long stamp = StringUtil.timeToStamp(userInfo.getUser_end_time());
            if(stamp > System.currentTimeMillis()) {
                isUserZS = true;
            }
        }

        ChannelInfo channelInfo  = HiManager.getBean(InfoCache.class).getChannelInfo();
        // && binds tighter than ||, so this returns when the channel info is present with
        // open_screen_ad other than 1, or whenever isUserZS holds.
        if (channelInfo != null && channelInfo.getOpen_screen_ad() != 1 || isUserZS) {
            return;
        }

        // The ad unit depends on the channel id, with huawei using its own CSJ code id; the
        // "ad_insert_num" flag is inverted and saved on each call.
        boolean showGDT = HiManager.getBean(SharedPrefManager.class).getBooleanByKey("ad_insert_num", false);
        String channelId = AppChannelUtil.getChannelId();
        if (channelId.equals("huawei")) {
            CSJADUtil.loadExpressAd(mActivity, "YOUR_CSJ_INSERT_CODE_ID_HUAWEI");
        } else {
            CSJADUtil.loadExpressAd(mActivity, "YOUR_CSJ_INSERT_CODE_ID");
        }
        showGDT = !showGDT;
        HiManager.getBean(SharedPrefManager.class).saveBooleanValue("ad_insert_num", showGDT);
    }

    /** The CSJ banner is destroyed when the page leaves its window. */
    @Override
    protected void onDetachedFromWindow() {
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 刷新页面等操作
     */
    public void flushAD() {
    }
}
