/*
 * Plays a chosen video and extracts its audio track to an MP3 file with FFmpeg. createContentView
 * reads the source path from the bundle, binds the views, attaches the player listeners and loads
 * the video; the play button toggles playback and its icon. A commit tap checks for a signed-in
 * user and an ad or membership rule, then converts. When it finishes, the MP3 replaces the video
 * in the player and is copied to the camera directory.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solladex.app.HiVideoPage;
import com.solladex.app.PhoApplication;
import com.solladex.app.R;
import com.solladex.app.ui.ZVideoView;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.CmdUtil;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.User;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.base.util.FileUtils;
import com.solladex.base.util.StringUtil;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class VideoMP3Page extends HiVideoPage {
    ZVideoView mVideoView;
    TextView btnCommit;
    ImageView mPlayView;
    RelativeLayout mLinearVideo;

    String path;
    String outName = "";
    String outPath = FileUtils.getCamCacheDirectory();

    public VideoMP3Page(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_mp3, null);
        ButterKnife.bind(this, rootView);
        // mBundle must already be set, as the hosting activity does with setBundle before
        // initBaseView; a bundle without "path" leaves path null.
        path = mBundle.getString("path");
        setUpListeners();

        Uri uri = Uri.parse(path);
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        return rootView;
    }

    private void setUpListeners() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Once prepared, the picture is scaled to fit the view and playback is placed at
                // the start; playing still waits for a tap on the play button.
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
            public void onClick(View view) {
                playVideoOrPause();
            }
        });
    }

    private void videoCompleted() {
        setPlayPauseViewIcon(false);
    }

    private void setPlayPauseViewIcon(boolean isPlaying) {
        int playPauseIcon = isPlaying ? R.drawable.ic_video_pause_black : R.drawable.ic_video_play_black;
        mPlayView.setImageResource(playPauseIcon);
    }

    private void playVideoOrPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        // isPlaying is read after the call instead of flipping the old value, so the icon matches
        // the state the player actually reached.
        setPlayPauseViewIcon(mVideoView.isPlaying());
    }

    private void videoPrepared() {
        mVideoView.seekTo(0);
    }

    public void onViewClicked() {

        User user = HiManager.getBean(InfoCache.class).getUserInfo();
        if (user == null) {
            ActivityUtil.launchLoginActivity();
            return;
        }
        // The ad dialog appears only when no grant is set, the ad counter (default 10) is positive
        // and the membership end time is not in the future. For example, an expired member with
        // the default counter and no grant sees the dialog and nothing is converted.
        long user_end_time = StringUtil.timeToStamp(user.getUser_end_time());
        int num = HiManager.getBean(SharedPrefManager.class).getIntByKey("ad_all_num", 10);
        // 非会员且未获授权时，先弹出广告对话框
        if (!PhoApplication.isAllow && num > 0 && user_end_time <= System.currentTimeMillis()) {
            showADDialog(mActivity);
        } else {
            // The grant is cleared before FFmpeg starts, so it covers one conversion attempt
            // whatever the outcome.
            PhoApplication.isAllow = false;

            openProgressDialog();
            // The millisecond timestamp keeps names apart, so a run at 123456 ms writes
            // mp3_123456.mp3 in the cache directory. outName is a field, so the callbacks read the
            // latest run's name.
            outName = "mp3_" + System.currentTimeMillis() + ".mp3";

            String[] command = CmdUtil.getMp3(path, outPath + outName);
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(command)
                    .subscribe(mSubscriber = new RxFFmpegSubscriber() {
                        @Override
                        public void onFinish() {
                            if (mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            showDialog("处理成功");

                            Uri uri = Uri.parse(outPath + outName);
                            mVideoView.setVideoURI(uri);
                            mVideoView.requestFocus();

                            // On success the output is copied straight into the camera directory
                            // under the same name, so this page has no separate save step.
                            FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(), outName);
                            Util.showToastTip("已保存到系统相册");
                        }

                        @Override
                        public void onProgress(int progress, long progressTime) {
                            if (mProgressDialog != null) {
                                mProgressDialog.setProgress(progress);
                                // Elapsed time counts from startTime, not from progressTime: 75000
                                // ms since startTime gives 75 seconds, formatted by
                                // convertSecondsToTime.
                                String timeStr = Util.convertSecondsToTime((System.currentTimeMillis() - startTime) / 1000);
                                mProgressDialog.setMessage("耗时" + timeStr + "秒");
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
                        public void onError(String message) {
                            if (mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            showDialog("出错了 onError：" + message);
                        }
                    });
        }
    }

    @Override
    protected boolean isShowEmptyView() {
        return false;
    }

    /**
     * There is no background load; all content comes from the bundle path.
     */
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

}
