/*
 * Lets a signed-in user paste a short-video link, resolve it through the server into a playable
 * address, preview it and save it to the camera folder. A click on the collect button and a
 * confirmed clipboard prompt run nearly the same gate. A logged-out user is sent to login. A user
 * whose membership has expired while ad_all_num is positive must first go through a bottom sheet,
 * unless PhoApplication.isAllow is set; the sheet offers a reward video, a VIP purchase and a
 * banner ad. A successful parse shows the player, wires its listeners and points the save button
 * at the returned address. The banner ad held in mTTAd is replaced on each load and destroyed when
 * the page detaches.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solladex.app.HiVideoPage;
import com.solladex.app.PhoApplication;
import com.solladex.app.R;
import com.solladex.app.ad.csj.CsjRewardVideoActivity;
import com.solladex.app.ad.csj.TTAdManagerHolder;
import com.solladex.app.ad.gdt.GdtRewardVideoActivity;
import com.solladex.app.login.LoginFrame;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.entity.ParseInfo;
import com.solladex.base.entity.User;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.LoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.base.util.CallBackUtil;
import com.solladex.base.util.FileUtils;
import com.solladex.base.util.OkhttpUtil;
import com.solladex.base.util.StringUtil;
import com.socks.library.KLog;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class VideoParsePage extends HiVideoPage {

    /**
     * The seven fields below are filled by the generated view binder when createContentView binds
     * the layout, and they stay null until then.
     */
    TextView btnCommit;
    AppCompatEditText contentView;
    TextView tipTextView;
    LinearLayout tipView;
    VideoView mVideoView;
    ImageView mPlayView;
    RelativeLayout videoView;

    /**
     * Container inside the most recently shown bottom sheet; the banner's rendered view is added
     * here, so each new sheet takes over where the ad appears.
     */
    private FrameLayout mBannerContainer;
    /**
     * Only one banner ad is kept at a time; a newer load destroys the previous one before
     * replacing it.
     */
    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;


    public VideoParsePage(Activity context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_douyin, null);
        // The clipboard's link is offered by onResume (the frame calls it once the page is shown),
        // so the user is asked once.
        ButterKnife.bind(this, mainView);
        return mainView;
    }


    public void onViewClicked(View view) {
        if (view.getId() == R.id.collectBtn) {
            User user = HiManager.getBean(InfoCache.class).getUserInfo();
            // The empty-text check comes before the login check, so a logged-out user with an
            // empty field only sees the prompt to enter a link.
            if (TextUtils.isEmpty(contentView.getText().toString())) {
                Util.showToastTip("请输入视频连接");
                return;
            }
            if (user == null) {
                Util.showToastTip("请先登录账号");
                ActivityUtil.launchActivity(getContext(), LoginFrame.class);
            } else {
                long userEndTime = StringUtil.timeToStamp(user.getUser_end_time());
                int ad_all_num = HiManager.getBean(SharedPrefManager.class).getIntByKey("ad_all_num", 10);
                // isAllVideo is true when the ad count is positive and the membership end time has
                // passed. With the default of 10 and an end time an hour ago it is true, so the
                // parse goes ahead only if isAllow is set. With ad_all_num at 0 it is false, and
                // every logged-in user parses directly.
                boolean isAllVideo = ad_all_num > 0 && System.currentTimeMillis() >= userEndTime;
                if (PhoApplication.isAllow || !isAllVideo) {
                    String contentStr = contentView.getText().toString();
                    String url = Util.getCompleteUrl(contentStr);
                    parseVideo(url);
                    // Clearing isAllow after the request starts means one allowance covers one
                    // parse; the next gated click shows the sheet again.
                    PhoApplication.isAllow = false;
                } else {
                    showBottomView();
                }
            }

        }
    }

    /**
     * Only onNext is handled here, so nothing in this page changes its views when the parse fails.
     */
    private void parseVideo(String url) {
        CommonMethods mHTTPMethods = HiManager.getBean(CommonMethods.class);
        mHTTPMethods.parseVideo(new LoadingSubscriber<>(new SubscriberOnNextListener<ParseInfo>() {
            @Override
            public void onNext(final ParseInfo info) {
                tipView.setVisibility(GONE);
                Util.showToastTip("视频正在缓冲，请稍等下~");
                videoView.setVisibility(View.VISIBLE);
                btnCommit.setVisibility(View.VISIBLE);
                // Setting the path prepares the video but does not start it; playback begins only
                // when the user taps the play icon.
                mVideoView.setVideoPath(info.getVideo_url());
                // Runs on every successful parse; each setter replaces the previous listener, so
                // repeated parses do not stack handlers.
                setUpListeners();
                // The save button gets a new listener for each result, so it always downloads the
                // address from the latest parse, held in info.
                btnCommit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadFile(info.getVideo_url());
                    }
                });
            }
        }), url);
    }

    private void setUpListeners() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                videoPrepared();
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoCompleted();
            }
        });

        mPlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideoOrPause();
            }
        });
    }

    private void videoCompleted() {
        // When playback ends the icon returns to play, so the next tap goes down the start branch
        // of playVideoOrPause.
        setPlayPauseViewIcon(false);
    }

    private void setPlayPauseViewIcon(boolean isPlaying) {
        int iconRes;
        if (isPlaying)
            iconRes = R.drawable.ic_video_pause_black;
        else
            iconRes = R.drawable.ic_video_play_black;
        mPlayView.setImageResource(iconRes);
    }

    private void playVideoOrPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        // The icon follows isPlaying as read back after the call, not the branch taken, so if
        // start has not taken effect the icon stays on play.
        boolean isPlaying = mVideoView.isPlaying();
        setPlayPauseViewIcon(isPlaying);
    }

    private void videoPrepared() {
        // Preparation only seeks to the start; nothing here calls start.
        mVideoView.seekTo(0);
    }

    private void pauseVideo() {
        // Only a playing video is paused and its icon updated; otherwise nothing changes.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            boolean isPlaying = mVideoView.isPlaying();
            setPlayPauseViewIcon(isPlaying);
        }


    }

    @Override
    protected boolean isNeedLoadTask() {
        return false;
    }

    @Override
    protected void loadingTask() {

    }

    @Override
    protected void loadingMoreItemTask() {

    }

    @Override
    protected boolean isShowEmptyView() {
        return false;
    }

    /****************************************************************
     * 下载视频
     ****************************************************************/
    private void downLoadFile(String url) {
        // Playback is paused first so the preview does not keep running behind the progress
        // dialog.
        pauseVideo();
        openProgressDialog();
        // Naming the file by the current time in milliseconds keeps successive downloads from
        // overwriting each other, unless two start within the same millisecond.
        String fileName = System.currentTimeMillis() + ".mp4";
        OkhttpUtil.okHttpDownloadFile(url, new CallBackUtil.CallBackFile(
                FileUtils.getCameraDirectory(), fileName) {
            @Override
            public void onFailure(Call call, Exception e) {
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                Util.showToastTip("下载失败");
            }

            @Override
            public void onProgress(float progress, final long total) {
                if (mProgressDialog != null) {
                    // progress is cast down to an int for the dialog; the elapsed time since
                    // startTime is cut to whole seconds before convertSecondsToTime, so 2,500 ms
                    // shows as 2 seconds.
                    mProgressDialog.setProgress((int) progress);
                    long endTime = System.currentTimeMillis();
                    long seconds = (endTime - startTime) / 1000;
                    String time = Util.convertSecondsToTime(seconds);
                    mProgressDialog.setMessage("耗时" + time + "秒");
                    // isAllow is kept false while a download runs, so a gated parse started
                    // afterwards needs a new allowance.
                    PhoApplication.isAllow = false;
                }
            }

            @Override
            public void onResponse(File response) {
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                }
                Util.showToastTip("下载成功");
                // The path is rebuilt from the same directory and fileName given to the callback,
                // and the media scanner broadcast asks the system to index that file so it shows
                // up in gallery apps.
                File file = new File(FileUtils.getCameraDirectory() + File.separator + fileName);
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                scannerIntent.setData(uri);
                getContext().sendBroadcast(scannerIntent);
            }
        });

    }


    /**
     * Asks whether to use the clipboard text. Confirming writes the whole text into the input and
     * runs the gate from onViewClicked with one extra condition: when channel info exists and its
     * open_pay is 0, isAllVideo is false and the parse goes ahead without the sheet.
     */
    public void showTextDialog(final String content) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle("要提取剪贴板中的视频连接吗？");
        dialog.setMessage(content);
        dialog.setNegativeButton(getResources().getString(R.string.back_up), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                User user = HiManager.getBean(InfoCache.class).getUserInfo();
                // The text goes into the field before the login check, so it stays there even when
                // the user is sent to log in.
                contentView.setText(content);
                if (user == null) {
                    Util.showToastTip("请先登录账号");
                    ActivityUtil.launchActivity(getContext(), LoginFrame.class);
                    return;
                } else {
                    ChannelInfo channelInfo = HiManager.getBean(InfoCache.class).getChannelInfo();
                    long userEndTime = StringUtil.timeToStamp(user.getUser_end_time());
                    int ad_all_num = HiManager.getBean(SharedPrefManager.class).getIntByKey("ad_all_num", 10);
                    boolean isAllVideo = ad_all_num > 0 && (channelInfo == null || channelInfo.getOpen_pay() != 0) && System.currentTimeMillis() >= userEndTime;
                    if (PhoApplication.isAllow || !isAllVideo) {
                        String contentStr = contentView.getText().toString();
                        // The link is pulled out of the full clipboard text by getCompleteUrl, the
                        // same helper onResume uses to decide whether to show this dialog.
                        String url = Util.getCompleteUrl(contentStr);
                        parseVideo(url);
                        PhoApplication.isAllow = false;
                    } else {
                        showBottomView();
                    }

                }
                // Only the logged-in path reaches this line, because the logged-out branch returns
                // first; the alert dialog still closes on its own after a button press.
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Builds a new sheet on each call. Back press and outside touches cannot cancel it, so the
     * only ways out are its three buttons, and each of them dismisses it.
     */
    private void showBottomView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_ad_layout, null);
        mBannerContainer = view.findViewById(R.id.banner_container);
        ImageView closeView = view.findViewById(R.id.close);
        TextView watch_ad = view.findViewById(R.id.watch_ad);
        TextView open_vip = view.findViewById(R.id.open_vip);

        BottomSheetDialog bottomDialog = new BottomSheetDialog(mActivity);
        bottomDialog.setContentView(view);
        bottomDialog.setCancelable(false);
        bottomDialog.show();


        watch_ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored flag alternates between the two reward providers. With no saved value
                // the first tap opens the Csj activity and saves false; the next opens the Gdt one
                // and saves true.
                boolean isCsj = HiManager.getBean(SharedPrefManager.class).getBooleanByKey("ad_rd_num", true);
                if (isCsj) {
                    ActivityUtil.launchActivity(getContext(), CsjRewardVideoActivity.class);
                } else {
                    ActivityUtil.launchActivity(getContext(), GdtRewardVideoActivity.class);
                }
                isCsj = !isCsj;
                HiManager.getBean(SharedPrefManager.class).saveBooleanValue("ad_rd_num", isCsj);
                bottomDialog.dismiss();
            }
        });

        open_vip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.launchActivity(getContext(), BuyVipFrame.class);
                bottomDialog.dismiss();
            }
        });

        // A new native loader and banner request are made each time the sheet opens, and the
        // banner lands in this sheet's mBannerContainer once it renders.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());
        loadBannerAd("YOUR_BANNER_CODE_ID");
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
    }


    /**
     * 加载Banner广告
     *
     * @param codeId 代码位ID
     */
    private void loadBannerAd(String codeId) {
        // Asks for a single express banner sized 600 by 90 with deep links allowed; its view is
        // attached only after rendering succeeds in bindAdListener.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(600, 90)
                .build();
        //请求广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a load error the container is emptied, so the sheet shows no banner.
                mBannerContainer.removeAllViews();
                KLog.i("----------  message" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result keeps whatever ad was loaded before.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                // The banner rotates every 30 seconds, passed in milliseconds.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                // startTime is stamped just before render so the render callbacks can log how long
                // rendering took.
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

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
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                // The container is emptied before the view is added, so it holds at most the
                // latest rendered banner.
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(view);
                }
            }
        });
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
    }

    /** The sheet's banner is destroyed when the page leaves its window. */
    @Override
    protected void onDetachedFromWindow() {
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        super.onDetachedFromWindow();
    }

    public void onResume() {
        // Posting to contentView's queue runs the clipboard read after work already queued on the
        // main thread. The prompt appears only when the clipboard is non-empty and getCompleteUrl
        // finds a link in it.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                String clipBoardText = Util.paste(getContext());
                if (!TextUtils.isEmpty(clipBoardText)) {
                    String url = Util.getCompleteUrl(clipBoardText);
                    if (!TextUtils.isEmpty(url)) {
                        showTextDialog(clipBoardText);
                    }
                }
            }
        });
    }
}
