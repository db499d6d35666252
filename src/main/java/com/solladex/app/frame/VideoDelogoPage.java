/*
 * Plays a chosen video, lets the user mark a rectangle on an overlay, and runs an FFmpeg delogo
 * command over that region into a timestamped file in the cache directory. The source path comes
 * from the page bundle. When the player is prepared, the video view and the overlay are resized
 * together to fit the container at the video's aspect ratio, and radioW/radioH keep the
 * display-to-video scale. After a successful run the commit button switches to its save label and
 * the output is loaded for playback. Pressing it again copies the file to the camera directory,
 * unless the ad conditions hold, in which case a bottom sheet first offers a reward video or a VIP
 * purchase alongside a banner.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solladex.app.HiVideoPage;
import com.solladex.app.PhoApplication;
import com.solladex.app.R;
import com.solladex.app.ad.csj.CsjRewardVideoActivity;
import com.solladex.app.ad.csj.TTAdManagerHolder;
import com.solladex.app.ad.gdt.GdtRewardVideoActivity;
import com.solladex.app.ui.FrameOverlayView;
import com.solladex.app.ui.ZVideoView;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.CmdUtil;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.entity.User;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.base.util.FileUtils;
import com.solladex.base.util.StringUtil;
import com.socks.library.KLog;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.util.List;

public class VideoDelogoPage extends HiVideoPage {

    ZVideoView mVideoView;
    TextView btnCommit;
    TextView mPlayView;

    /**
     * outName is empty until a run starts. It is set per run and reused by the save branch, so a
     * save copies the most recent output.
     */
    String outName = "";
    /**
     * The output file path is built by plain concatenation of outPath and outName, both here and
     * in the player and save calls.
     */
    String outPath = FileUtils.getCamCacheDirectory();

    String path;
    RelativeLayout mLinearVideo;
    FrameOverlayView viewOverlay;
    /**
     * These are the displayed size divided by the video's pixel size, written in videoPrepared. As
     * float fields they stay 0 until the player is first prepared.
     */
    float radioW, radioH;

    public VideoDelogoPage(Activity activity) {
        super(activity);
    }

    //初始化布局文件
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.frame_video_delogo, null);
        // Binding must come before setUpListeners and setVideoURI, because both use the bound view
        // fields.
        ButterKnife.bind(this, view);
        // The bundle must already be set with a "path" entry when the content view is created.
        path = mBundle.getString("path");

        setUpListeners();
        Uri mUri = Uri.parse(path);
        mVideoView.setVideoURI(mUri);
        mVideoView.requestFocus();
        return view;
    }

    @Override
    protected View createBottomView(Context context) {
        // The flag is cleared before the base class builds its bottom view, which matches the note
        // that ads are off by default here.
        isShow = false;//默认不显示广告
        return super.createBottomView(context);
    }

    @Override
    public void flushAD() {
        super.flushAD();
        // The player and play-button listeners are registered again after the base refresh.
        setUpListeners();
    }

    @Override
    protected boolean isShowEmptyView() {
        // There is no empty view or list loading on this page, so the two loading hooks below are
        // left empty.
        return false;
    }

    @Override
    protected boolean isNeedLoadTask() {
        return false;
    }


    //加载普通数据
    @Override
    protected void loadingTask() {

    }

    //加载更多数据
    @Override
    protected void loadingMoreItemTask() {

    }


    /**
     * Each setOn call replaces the earlier listener, so calling this from both createContentView
     * and flushAD does not stack handlers.
     */
    private void setUpListeners() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Scale-to-fit is set before the sizing pass in videoPrepared.
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                videoPrepared(mp);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoCompleted();

            }
        });

        mPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideoOrPause();
            }
        });

    }


    private void videoCompleted() {
        // Completion only resets the label to its play state; it does not seek.
        setPlayPauseViewIcon(false);
    }

    private void setPlayPauseViewIcon(boolean isPlaying) {
        // The label names the action a tap will take: "暂停" (pause) while playing, "播放" (play)
        // otherwise.
        mPlayView.setText(isPlaying ? "暂停" : "播放");
    }

    private void playVideoOrPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();

        } else {
            mVideoView.start();
        }

        // The label is read back from isPlaying after the call instead of assuming the toggle
        // worked.
        setPlayPauseViewIcon(mVideoView.isPlaying());
    }

    private void pauseVideo() {
        // Does nothing when playback is already stopped. It is used before processing so the run
        // does not compete with playback.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            setPlayPauseViewIcon(mVideoView.isPlaying());
        }
    }


    private void videoPrepared(final MediaPlayer mp) {

        // Adjust the size of the video
        // so it fits on the screen
        mLinearVideo.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();

                int screenWidth = mLinearVideo.getWidth();
                int screenHeight = mLinearVideo.getHeight();
                KLog.i("videoWidth " + videoWidth);
                KLog.i("videoHeight " + videoHeight);
                KLog.i("screenWidth " + screenWidth);
                KLog.i("screenHeight " + screenHeight);
                //竖屏
                if (videoHeight > videoWidth) {
                    params.height = screenHeight;
                    params.width = (int) (params.height * ((float) videoWidth / videoHeight));
                    if (params.width > screenWidth) {
                        params.width = screenWidth;
                        params.height = (int) (params.width * ((float) videoHeight / videoWidth));
                    }
                } else {
                    //横屏
                    params.width = screenWidth;
                    params.height = (int) (params.width * ((float) videoHeight / videoWidth));
                    if (params.height > screenHeight) {
                        params.height = screenHeight;
                        params.width = (int) (params.height * ((float) videoWidth / videoHeight));
                    }
                }

                // For example, 900/720 = 1.25 for both ratios, apart from int truncation of the
                // sizes. These ratios let the overlay rectangle be related back to video pixels.
                radioW = (float) params.width / videoWidth;
                radioH = (float) params.height / videoHeight;
                mVideoView.setLayoutParams(params);
                // The overlay gets the same params object, so its coordinate space lines up with
                // the displayed video.
                viewOverlay.setLayoutParams(params);
                // Playback is rewound to the start after each resize.
                mVideoView.seekTo(0);
            }
        });
    }

    /**
     * The button text decides the mode: processing, or saving once a run has finished.
     */
    public void onViewClicked() {
        final User item = HiManager.getBean(InfoCache.class).getUserInfo();
        //没有登录
        if (item == null) {
            ActivityUtil.launchLoginActivity();
            return;
        }
        // The label "保存到本地" (save locally) is set only in onFinish, so this branch is reachable
        // only after a successful run.
        if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {
            ChannelInfo info = HiManager.getBean(InfoCache.class).getChannelInfo();
            final long timeStamp = StringUtil.timeToStamp(item.getUser_end_time());
            String ad_all_num = "ad_all_num";
            // When the key has never been stored, the count defaults to 10, so the ad check is
            // active.
            int value = HiManager.getBean(SharedPrefManager.class).getIntByKey(ad_all_num, 10);
            //显示广告
            if (!PhoApplication.isAllow && value > 0 && (info == null || (info != null && info.getOpen_pay() != 0)) && timeStamp <= System.currentTimeMillis()) {
                showBottomView();
            } else {
                // The file is copied under the same name, and the cache copy stays in place.
                FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(), outName);
                Util.showToastTip("已保存到系统相册");
                // isAllow is reset after each save, so one grant covers one save.
                PhoApplication.isAllow = false;
            }
            return;
        }
        pauseVideo();
        openProgressDialog();
        // A new name like delogo<millis>.mp4 is made for each run, so repeated runs do not
        // overwrite earlier outputs.
        outName = "delogo" + System.currentTimeMillis() + ".mp4";
        // The rect is in overlay (display) coordinates and is passed together with the
        // display-to-video ratios.
        Rect rect = viewOverlay.getFrameRect();

        final String[] commands = CmdUtil.videoDelogo(path, outPath + outName, rect, radioW, radioH);

        // The subscriber is also kept in the inherited mSubscriber field.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands)
                .subscribe(mSubscriber = new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        if (mProgressDialog != null)
                            mProgressDialog.cancel();
                        showDialog("处理成功");
                        // Switching the label puts the button in save mode. Loading the output
                        // fires the prepare listener again, which resizes the views and recomputes
                        // the ratios.
                        btnCommit.setText("保存到本地");
                        Uri mUri = Uri.parse(outPath + outName);
                        mVideoView.setVideoURI(mUri);
                        mVideoView.requestFocus();
                    }

                    public void onProgress(int progress, long progressTime) {
                        if (mProgressDialog != null) {
                            mProgressDialog.setProgress(progress);
                            // Elapsed time is measured from startTime, the same field that
                            // loadBannerAd stamps before rendering. The difference in ms is
                            // divided by 1000 to get seconds.
                            long takeTime = System.currentTimeMillis() - startTime;
                            String time = Util.convertSecondsToTime(takeTime / 1000);
                            mProgressDialog.setMessage("耗时" + time + "秒");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mProgressDialog != null)
                            mProgressDialog.cancel();
                        // Cancel and error leave the button label unchanged, so the next press
                        // starts a new run.
                        showDialog("已取消");
                    }

                    @Override
                    public void onError(String message) {
                        if (mProgressDialog != null)
                            mProgressDialog.cancel();
                        showDialog("出错了 onError：" + message);
                    }
                });
    }

    /**
     * The sheet cannot be dismissed by tapping outside it. Only the close, watch-ad and VIP
     * buttons dismiss it. Each call builds a new sheet and repoints mBannerContainer at its
     * container.
     */
    private void showBottomView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_ad_layout, null);
        mBannerContainer = view.findViewById(R.id.banner_container);
        ImageView imgClose = view.findViewById(R.id.close);
        TextView watchAd = view.findViewById(R.id.watch_ad);
        TextView open_vip = view.findViewById(R.id.open_vip);
        final BottomSheetDialog dialog = new BottomSheetDialog(mActivity);
        dialog.setContentView(view);
        dialog.setCancelable(false);//点非dialog区域无法取消
        dialog.show();
        watchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //点击事件
                // The default of true means the first press launches CsjRewardVideoActivity. The
                // inverted flag is then saved, so the choice alternates even across restarts.
                boolean ad_rd_num = HiManager.getBean(SharedPrefManager.class).getBooleanByKey("ad_rd_num", true);

                // 在两个激励视频广告源之间轮换
                if (ad_rd_num)
                    ActivityUtil.launchActivity(getContext(), CsjRewardVideoActivity.class);
                else
                    ActivityUtil.launchActivity(getContext(), GdtRewardVideoActivity.class);
                ad_rd_num = !ad_rd_num;
                HiManager.getBean(SharedPrefManager.class).saveBooleanValue("ad_rd_num", ad_rd_num);

                dialog.dismiss();

            }
        });
        open_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //点击事件
                ActivityUtil.launchActivity(getContext(), BuyVipFrame.class);
                dialog.dismiss();
            }
        });

        // A new ad-native instance is created for each sheet before its banner is requested.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());
        loadBannerAd("YOUR_BANNER_CODE_ID");

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    private TTAdNative mTTAdNative;
    private FrameLayout mBannerContainer;
    private TTNativeExpressAd mTTAd;

    /**
     * Requests one express banner for the given code id. On error the container is emptied and the
     * message is logged.
     */
    private void loadBannerAd(String codeId) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(600, 90) //期望个性化模板广告view的size,单位dp
                .build();
        //请求广告，加载到广告后渲染
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mBannerContainer.removeAllViews();
                KLog.i("----------  message" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is ignored, and any banner already held is kept.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The previous banner is destroyed before it is replaced, so at most one is held
                // in mTTAd.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                //设置轮询时间
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                // startTime is stamped just before render so the render callbacks can log how long
                // rendering took.
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    /**
     * Only the render callbacks do anything. On success, the rendered view replaces whatever the
     * container held.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(view);
                }
            }
        });

    }

    /** The sheet's banner is destroyed when the page leaves its window. */
    @Override
    protected void onDetachedFromWindow() {
        // mTTAd stays null if no banner ever loaded, for example when the sheet was never shown.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        super.onDetachedFromWindow();
    }


}
