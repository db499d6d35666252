/*
 * Previews the video at the bundle's path and lets the user pick a playback speed on a four-tick
 * slider. On commit it runs an FFmpeg speed command through RxFFmpeg, writing a timestamped file
 * in the camera cache directory. Slider moves update currentSpeed, which onViewClicked passes to
 * the command builder. When the command finishes, the preview switches to the output and the
 * button label changes, so the next tap copies that output to the camera directory instead of
 * processing again. The progress, cancel and error callbacks all use the base page's progress
 * dialog.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solladex.app.HiVideoPage;
import com.solladex.app.R;
import com.solladex.app.ui.ZVideoView;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.CmdUtil;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.util.DensityUtil;
import com.solladex.base.util.FileUtils;
import com.solladex.ui.custom.fontsliderbar.FontSliderBar;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class VideoSpeedPage extends HiVideoPage {
    FontSliderBar fontSliderBar;
    ZVideoView mVideoView;
    TextView btnCommit;
    ImageView mPlayView;
    RelativeLayout mLinearVideo;

    /**
     * Source video location from the bundle's "path" entry. It is parsed as a URI for playback and
     * passed unchanged to the command builder.
     */
    String path;
    /**
     * Name of the latest output file. It stays empty until a conversion starts and is joined to
     * outPath both for the FFmpeg target and for the later copy.
     */
    String outName = "";
    String outPath = FileUtils.getCamCacheDirectory();

    public VideoSpeedPage(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isNeedLoadTask() {
        return false;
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
    protected View createContentView() {
        View fragmentView = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_speed, null);
        // Views are bound first, because the listener, preview and slider setup below all use the
        // fields that ButterKnife fills.
        ButterKnife.bind(this, fragmentView);
        path = mBundle.getString("path");
        setUpListeners();
        Uri videoUri = Uri.parse(path);
        mVideoView.setVideoURI(videoUri);
        mVideoView.requestFocus();
        // Sets up four ticks with the thumb at index 1. Under the formula in the listener, index 1
        // means speed 1.0, which matches the starting value of currentSpeed.
        fontSliderBar.setTickCount(4)//刻度数量
                .setTickHeight(DensityUtil.dip2px(getContext(), 15))//刻度高度
                .setBarColor(Color.GRAY)//进度条默认颜色
                .setTextColor(Color.BLACK)//文字颜色
                .setTextPadding(DensityUtil.dip2px(getContext(), 10))//文字和刻度线的间距
                .setTextSize(DensityUtil.dip2px(getContext(), 14))//文字大小
                .setThumbRadius(DensityUtil.dip2px(getContext(), 10))//滑动球的半径
                .setThumbColorNormal(Color.GRAY)//滑动球一般情况下的颜色
                .setThumbColorPressed(Color.GRAY)//滑动球在滑动状态下的颜色
                .setOnSliderBarChangeListener(new FontSliderBar.OnSliderBarChangeListener() {

                    @Override
                    public void onIndexChanged(FontSliderBar bar,int index) {
                       // Maps the slider index to a speed in steps of 0.5: index 0 gives 0.5, 1
                       // gives 1.0, 2 gives 1.5 and 3 gives 2.0.
                       currentSpeed= 0.5+index*0.5f;

                    }
                }).setThumbIndex(1)
                .withAnimation(false)//是否需要动画
                .applay();
        return fragmentView;
    }

    private void setUpListeners() {
        // When the player is prepared, the picture is scaled to fit and playback seeks to the
        // start. When playback completes, only the play icon is reset.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                videoPrepared();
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
        setPlayPauseViewIcon(false);
    }

    private void setPlayPauseViewIcon(boolean isPlaying) {
        mPlayView.setImageResource(isPlaying ? R.drawable.ic_video_pause_black : R.drawable.ic_video_play_black);
    }

    /**
     * Toggles playback, then sets the icon from the player's reported state rather than from the
     * branch taken, so the icon follows isPlaying.
     */
    private void playVideoOrPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        setPlayPauseViewIcon(mVideoView.isPlaying());
    }

    private void videoPrepared() {
        mVideoView.seekTo(0);
    }
    /**
     * Speed factor passed to the command builder. It starts at 1 and changes only through the
     * slider listener.
     */
    private double currentSpeed =1;
    public void onViewClicked() {
        // Without cached user info, the login screen opens and nothing is processed or saved.
        if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
            ActivityUtil.launchLoginActivity();
        } else {
            // The button label doubles as state. It shows the save text only after onFinish, when
            // outName names a finished output, so this branch copies that file to the camera
            // directory and stops.
            if(TextUtils.equals(btnCommit.getText().toString(),"保存到本地")){
                FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(),outName);
                Util.showToastTip("已保存到系统相册");
                return;
            }
            openProgressDialog();
            // Each run gets a fresh millisecond timestamp in its name; if the clock read 12345,
            // the output would be speed12345.mp4 in outPath.
            outName = "speed" + System.currentTimeMillis() + ".mp4";
            String[] cmd = CmdUtil.speedVideo(path, currentSpeed, outPath + outName);
            // The subscriber is stored in the base page's mSubscriber. Each callback closes the
            // progress dialog if it exists, then reports the outcome.
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(mSubscriber = new RxFFmpegSubscriber() {

                @Override
                public void onFinish() {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    showDialog("处理成功");
                    btnCommit.setText("保存到本地");
                    // Points the preview at the new output, so the user can check the result
                    // before saving it.
                    Uri videoUri = Uri.parse(outPath + outName);
                    mVideoView.setVideoURI(videoUri);
                    mVideoView.requestFocus();

                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    if (mProgressDialog != null) {
                        mProgressDialog.setProgress(progress);//进度条百分比
                        // Elapsed time runs from the base page's startTime and is cut to whole
                        // seconds; for example, 75000 ms becomes 75 before formatting.
                        String time = Util.convertSecondsToTime((System.currentTimeMillis() - startTime) / 1000);
                        mProgressDialog.setMessage("耗时" + time + "秒");//进度呈现时间
                    }
                }

                @Override
                public void onCancel() {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    showDialog("已取消");

                }

                @Override
                public void onError(String errorMessage) {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    showDialog("出错了 onError：" + errorMessage);
                }
            });
        }


    }
}
