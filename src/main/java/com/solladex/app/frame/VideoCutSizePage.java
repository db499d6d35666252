/*
 * Shows a local video fitted inside its container, with a crop-frame overlay sized to match, and
 * runs an FFmpeg job on the commit button that crops the video to the overlay's frame. Player
 * callbacks set in setUpListeners drive playback; preparation sizes the video and overlay and
 * records the display-to-video scale in radioW and radioH, which the crop command later uses. The
 * commit button works in two steps keyed on its own text: first it crops into a timestamped file
 * in the cache directory and replays the result, then it copies that file to the camera directory,
 * gated by login and an allowance check.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solladex.app.HiVideoPage;
import com.solladex.app.PhoApplication;
import com.solladex.app.R;
import com.solladex.app.ui.FrameOverlayView;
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
import com.socks.library.KLog;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class VideoCutSizePage extends HiVideoPage {

    ZVideoView mVideoView;
    TextView btnCommit;
    TextView mPlayView;
    RelativeLayout mLinearVideo;
    FrameOverlayView viewOverlay;

    /**
     * Source video location read from the bundle's "path" key; it is parsed as a URI for playback
     * and passed as the crop command's input.
     */
    String path;

    public VideoCutSizePage(Activity activity) {
        super(activity);
    }


    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_cut_size, null);
        // Binding must run before setUpListeners and the video calls below, which dereference the
        // bound view fields.
        ButterKnife.bind(this, contentView);
        path = mBundle.getString("path");
        setUpListeners();
        Uri uri = Uri.parse(path);
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        return contentView;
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

    @Override
    protected boolean isShowEmptyView() {
        return false;
    }

    private void setUpListeners() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // Scale-to-fit mode stretches frames to the view bounds, which videoPrepared then
                // sets to the video's own aspect ratio.
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);

                videoPrepared(mp);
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

    private void videoCompleted() {
        setPlayPauseViewIcon(false);
    }

    private void setPlayPauseViewIcon(boolean isPlaying) {
        mPlayView.setText(isPlaying ? "暂停" : "播放");
    }

    /**
     * Toggles playback, then sets the label from the player's state after the toggle rather than
     * from the branch taken.
     */
    private void playVideoOrPause() {
        if (mVideoView.isPlaying())
            mVideoView.pause();
        else
            mVideoView.start();
        setPlayPauseViewIcon(mVideoView.isPlaying());
    }

    /**
     * Pauses only while playing, so calling it when already paused leaves the label unchanged; it
     * runs before a crop job starts.
     */
    private void pauseVideo() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            setPlayPauseViewIcon(mVideoView.isPlaying());
        }
    }

    /**
     * Display-to-video scale factors set once the video is prepared; for example, a 720-pixel-wide
     * video shown 1080 pixels wide gives radioW 1.5. Both stay 0 until then.
     */
    float radioW;
    float radioH;

    private void videoPrepared(final MediaPlayer mp) {
        // Posted to the container's queue so its width and height are read in a later UI-thread
        // pass rather than inside the player callback.
        mLinearVideo.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                int screenWidth = mLinearVideo.getWidth();
                int screenHeight = mLinearVideo.getHeight();
                KLog.i("videoWidth " + videoWidth);
                KLog.i("videoHeight " + videoHeight);
                KLog.i("screenWidth " + screenWidth);
                KLog.i("screenHeight " + screenHeight);
                // Fit the video inside the container while keeping its aspect ratio
                if (videoHeight > videoWidth) {
                    // 竖屏
                    lp.height = screenHeight;
                    // Portrait case: fill the height, then derive the width from the aspect ratio.
                    // For example, a 720x1280 video in a 1080x1920 container gives height 1920 and
                    // width 1920*720/1280 = 1080, which fits, so the clamp below is skipped.
                    lp.width = (int) (lp.height * ((float) videoWidth / videoHeight));
                    // If the height-filled width overflows, fall back to full width and rederive
                    // the height, so both sides end within the container.
                    if (lp.width > screenWidth) {
                        lp.width = screenWidth;
                        lp.height = (int) (lp.width * ((float) videoHeight / videoWidth));
                    }
                } else {
                    // Landscape or square case: fill the width first. For example, a 1920x1080
                    // video in a 1080x1920 container gives width 1080 and height 1080*1080/1920 =
                    // 607 after int truncation.
                    lp.width = screenWidth;
                    lp.height = (int) (lp.width * ((float) videoHeight / videoWidth));
                    if (lp.height > screenHeight) {
                        lp.height = screenHeight;
                        lp.width = (int) (lp.height * ((float) videoWidth / videoHeight));
                    }
                }
                // Because the aspect ratio is kept, radioW and radioH come out nearly equal,
                // differing only by the int truncation of lp.
                radioW = (float) lp.width / (float) videoWidth;
                radioH = (float) lp.height / (float) videoHeight;

                mVideoView.setLayoutParams(lp);
                // The overlay gets the same layout params, so its frame rectangle is measured over
                // exactly the video's displayed area.
                viewOverlay.setLayoutParams(lp);
                mVideoView.seekTo(0);
            }
        });

    }

    /**
     * Name of the most recent crop output; it is empty until a crop starts and is reused by the
     * save branch to locate the file.
     */
    String outName = "";
    /**
     * Cache directory for crop output, resolved once when the page is created; file paths are
     * built by plain concatenation with outName.
     */
    String outPath = FileUtils.getCamCacheDirectory();

    /**
     * Click handler wired by the binder. With no user info it sends the user to login. Otherwise
     * the button's own text picks the step: the save label means a crop already finished, and
     * anything else starts a new crop.
     */
    public void onViewClicked() {
        User info = HiManager.getBean(InfoCache.class).getUserInfo();
        if (info == null) {
            ActivityUtil.launchLoginActivity();
        } else {
            if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {
                String userEndTime = info.getUser_end_time();
                long time = StringUtil.timeToStamp(userEndTime);
                // The counter is read with a default of 10 when the key is absent.
                int allNum = HiManager.getBean(SharedPrefManager.class).getIntByKey("ad_all_num", 10);
                // Saving proceeds when the isAllow flag is set, or unless the counter is positive
                // and the user's end time is at or before now. For example, a counter of 10 with
                // an end time in the past shows the dialog instead.
                if (PhoApplication.isAllow || !(allNum > 0 && time <= System.currentTimeMillis())) {
                    // The flag is cleared on use, so a set flag lets one save through.
                    PhoApplication.isAllow = false;
                    FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(), outName);
                    Util.showToastTip("已保存到系统相册");
                } else {
                    showADDialog(mActivity);
                }
            } else {
                pauseVideo();
                openProgressDialog();
                // The timestamped name keeps each crop in its own file; it is set before the
                // command is built and read again in onFinish and in later saves.
                outName = "size" + System.currentTimeMillis() + ".mp4";
                Rect rect = viewOverlay.getFrameRect();
                // The overlay rectangle is in displayed-view pixels, so the scale factors from
                // videoPrepared go along with it; if the video never prepared, they are still 0.
                String[] cmd = CmdUtil.cutSizeVideo(path, outPath + outName, rect,radioW,radioH);
                RxFFmpegInvoke.getInstance()
                        .runCommandRxJava(cmd)
                        .subscribe(mSubscriber = new RxFFmpegSubscriber() {
                            @Override
                            public void onFinish() {
                                if (mProgressDialog != null)
                                    mProgressDialog.cancel();
                                showDialog("处理成功");
                                // Switching the label changes what the next click does: it now
                                // saves instead of cropping again.
                                btnCommit.setText("保存到本地");
                                Uri uri = Uri.parse(outPath + outName);
                                // Loads the cropped file into the player; its preparation reruns
                                // videoPrepared and resizes the views to the new dimensions.
                                mVideoView.setVideoURI(uri);
                                mVideoView.requestFocus();
                            }

                            @Override
                            public void onProgress(int progress, long progressTime) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.setProgress(progress);
                                    // Elapsed whole seconds since startTime, shown alongside the
                                    // percentage progress.
                                    long seconds = (System.currentTimeMillis() - startTime) / 1000;
                                    String time = Util.convertSecondsToTime(seconds);
                                    mProgressDialog.setMessage("耗时" + time + "秒");
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (mProgressDialog != null) {
                                    mProgressDialog.cancel();
                                }
                                showDialog("已取消");
                            }

                            // Cancel and error leave the button label as it was, so the next click
                            // starts a new crop.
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
