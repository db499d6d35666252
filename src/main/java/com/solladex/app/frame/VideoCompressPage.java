/*
 * Previews one video, compresses it with FFmpeg and then saves the result to the camera folder.
 * createContentView binds the views, reads the source path from the bundle under "path", attaches
 * the player and play-button listeners and loads the video. The commit button's label doubles as
 * the page's state. Before compression, a tap runs the compress command; on success the label
 * becomes "保存到本地" and the preview switches to the output. From then on, taps copy that output
 * instead, behind a login check and an ad gate.
 */
package com.solladex.app.frame;

import android.app.Activity;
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

public class VideoCompressPage extends HiVideoPage {

    String path;

    /**
     * Empty until a compression starts. It then holds the timestamped output name, which is joined
     * to outPath both for the preview and for the later copy.
     */
    String outName = "";
    String outPath = FileUtils.getCamCacheDirectory();
    ZVideoView mVideoView;
    TextView btnCommit;
    ImageView mPlayView;
    RelativeLayout mLinearVideo;

    public VideoCompressPage(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        View baseView = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_compress, null);
        ButterKnife.bind(this, baseView);

        // A missing "path" extra leaves path null, and Uri.parse then throws.
        path = mBundle.getString("path");
        // The listeners are attached before the URI is set, so they are in place for the first
        // load.
        setUpListeners();
        Uri uri = Uri.parse(path);
        //设置视频地址并加载视频
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        return baseView;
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
        mPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideoOrPause();
            }
        });
    }

    // 视频播放完成后调用
    private void videoCompleted() {
        setPlayPauseViewIcon(false);
    }

    // 设置播放或暂停按钮的图标
    private void setPlayPauseViewIcon(boolean isPlaying) {
        mPlayView.setImageResource(isPlaying ? R.drawable.ic_video_pause_black : R.drawable.ic_video_play_black);
    }

    // 播放或暂停video，并切换图标
    private void playVideoOrPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        // isPlaying is read after the start or pause, so the icon shows the state the tap
        // produced: the pause icon while playing, the play icon otherwise.
        setPlayPauseViewIcon(mVideoView.isPlaying());
    }

    // 视频准备完成后调用
    private void videoPrepared() {
        mVideoView.seekTo(0); // 显示视频第一帧截图
    }

    @Override
    protected boolean isShowEmptyView() {
        return false;
    }

    @Override
    protected boolean isNeedLoadTask() {
        return false;
    }

    @Override
    protected void loadingMoreItemTask() {
    }

    @Override
    protected void loadingTask() {
    }

    /**
     * Without a cached user, a tap only opens login. Otherwise the button label picks the branch:
     * "保存到本地" means there is an output to save, and any other label starts a new compression.
     */
    public void onViewClicked() {
        User user = HiManager.getBean(InfoCache.class).getUserInfo();
        if (user == null) {
            ActivityUtil.launchLoginActivity();
        } else {
            if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {
                // The save is held behind the ad dialog only when all three of these hold:
                // PhoApplication.isAllow is false, the ad count is above zero (10 when the
                // preference is unset), and the membership end time is at or before now. For
                // example, an end time in the past, a count of 10 and isAllow false show the
                // dialog, while the same user with isAllow true saves.
                long expirationTimeMillis = StringUtil.timeToStamp(user.getUser_end_time());
                int ad_all_num = HiManager.getBean(SharedPrefManager.class).getIntByKey("ad_all_num", 10);
                if (!PhoApplication.isAllow && ad_all_num > 0 && expirationTimeMillis <= System.currentTimeMillis()) {
                    showADDialog(mActivity);
                } else {
                    // The pass is used up here, so every later save goes through the check again.
                    PhoApplication.isAllow = false;
                    // Copies outPath + outName into the camera directory under the same name.
                    // outName is the one set by the last compression run.
                    FileUtils.copyFile(getContext(),outPath + outName, FileUtils.getCameraDirectory(), outName);
                    Util.showToastTip("已保存到系统相册");
                }
            } else {
                openProgressDialog();
                // The millisecond suffix gives each run a new file name of the form
                // compress<millis>.mp4.
                outName = "compress" + System.currentTimeMillis() + ".mp4";
                String[] command = CmdUtil.compressVideo(path, outPath + outName);
                RxFFmpegInvoke.getInstance()
                        .runCommandRxJava(command)
                        .subscribe(mSubscriber = new RxFFmpegSubscriber() {
                            @Override
                            public void onFinish() {
                                if (mProgressDialog != null) {
                                    mProgressDialog.cancel();
                                }
                                showDialog("处理成功");
                                // Changing the label sends the next tap to the save branch.
                                // Nothing in this class sets it back, so later taps only save this
                                // output.
                                btnCommit.setText("保存到本地");
                                // The preview reloads from the compressed file, so playback shows
                                // the result rather than the source.
                                Uri uri = Uri.parse(outPath + outName);
                                mVideoView.setVideoURI(uri);
                                mVideoView.requestFocus();
                            }

                            @Override
                            public void onProgress(int progress, long progressTime) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.setProgress(progress);
                                    // Elapsed whole seconds since startTime go to
                                    // convertSecondsToTime; for example, 75400 ms gives 75.
                                    String timeStr = Util.convertSecondsToTime((System.currentTimeMillis() - startTime) / 1000);
                                    mProgressDialog.setMessage("耗时" + timeStr + "秒");
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (mProgressDialog != null) {
                                    mProgressDialog.cancel();
                                }
                                // Cancel and error leave the label unchanged, so the next tap
                                // retries compression with a fresh output name.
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
    }
}
