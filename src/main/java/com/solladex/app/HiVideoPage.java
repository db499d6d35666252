/*
 * Base page for video tools that shows a banner ad, turns off the loadable page's empty view and
 * loading tasks, and times long operations. openProgressDialog stamps a start time and opens a
 * progress dialog; showDialog stamps the end time and reports the elapsed time, so the two are
 * called as a pair. showADDialog lets the user pick a reward video or the VIP purchase screen.
 */
package com.solladex.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solladex.app.ad.csj.CsjRewardVideoActivity;
import com.solladex.app.ad.gdt.GdtRewardVideoActivity;
import com.solladex.app.frame.BuyVipFrame;
import com.solladex.app.frame.HiBannerAdPage;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.ui.custom.CustomDialog;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public abstract class HiVideoPage extends HiBannerAdPage {


    public HiVideoPage(Activity activity) {
        super(activity);
    }



    /**
     * Set by openProgressDialog and read by showDialog; both hold milliseconds from
     * System.currentTimeMillis.
     */
    protected long startTime;
    protected long endTime;
    protected ProgressDialog mProgressDialog;
    /** The subscriber of the latest ffmpeg run, disposed when the page leaves its window. */
    protected RxFFmpegSubscriber mSubscriber;

    @Override
    protected void onDetachedFromWindow() {
        // Null when nothing was assigned, so dispose runs only on a run that exists, and it runs
        // before the base class detaches.
        if (mSubscriber != null) {
            mSubscriber.dispose();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean isShowEmptyView() {
        return false;
    }

    @Override
    protected void loadingTask() {

    }

    @Override
    protected void loadingMoreItemTask() {

    }

    @Override
    protected boolean isNeedLoadTask() {
        return false;
    }


    public void openProgressDialog(){
        //开始计时
        startTime = System.currentTimeMillis();
        mProgressDialog = Util.openProgressDialog(mActivity);
    }

    public void showDialog(String message){
        //结束计时
        endTime = System.currentTimeMillis();
        // Integer division truncates the elapsed time to whole seconds before formatting, e.g.
        // 125400 ms gives 125 s.
        Util.showDialog(mActivity,message,Util.convertSecondsToTime((endTime - startTime)/1000));
    }

    public void showADDialog(Activity activity){
        final CustomDialog customDialog = new CustomDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_watch_ad, null);
        TextView ad = view.findViewById(R.id.user_ad);
        TextView vip = view.findViewById(R.id.user_vip);

        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 广点通与穿山甲的激励视频轮流播放
                boolean ad_rd_num = HiManager.getBean(SharedPrefManager.class).getBooleanByKey("ad_rd_num", false);
                if (ad_rd_num) {
                    ActivityUtil.launchActivity(mActivity, GdtRewardVideoActivity.class);
                } else {
                    ActivityUtil.launchActivity(mActivity, CsjRewardVideoActivity.class);
                }
                ad_rd_num = !ad_rd_num;
                HiManager.getBean(SharedPrefManager.class).saveBooleanValue("ad_rd_num", ad_rd_num);
                customDialog.dismiss();
            }
        });
        vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons launch from the page's mActivity, not the activity passed in, and
                // close the dialog afterwards.
                ActivityUtil.launchActivity(mActivity, BuyVipFrame.class);
                customDialog.dismiss();
            }
        });

        customDialog.setView(view);
        customDialog.show();
    }
}
