/*
 * createContentView binds the views, reads the path, installs the player listeners and loads the
 * video; after that the page only reacts to taps. onViewClicked is a three-way switch. With no
 * logged-in user it opens login. With the save label it copies the latest output. Otherwise it
 * builds an ffmpeg command with CmdUtil.videoToGif and runs it through RxFFmpeg. The RxFFmpeg
 * callbacks close the progress dialog; on success they also relabel the button and swap the player
 * for the GIF. The convert and save branches share outName and outPath.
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

import com.bumptech.glide.Glide;
import com.solladex.app.HiVideoPage;
import com.solladex.app.R;
import com.solladex.app.ui.ZVideoView;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.CmdUtil;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.util.FileUtils;

import java.io.File;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Plays the video at bundle key "path", turns it into a GIF with ffmpeg and shows the GIF in
 * place of the video, then saves it to the camera directory; btnCommit's label decides which of
 * the two a click does.
 */
public class Video2GifPage extends HiVideoPage {
    /**
     * These view fields are filled by Video2GifPage$$ViewBinder during ButterKnife.bind, so they
     * are null before createContentView runs.
     */
    ZVideoView mVideoView;
    TextView btnCommit;
    ImageView mPlayView;
    RelativeLayout mLinearVideo;
    ImageView mGifView;
    /**
     * The source from the bundle: it is parsed as a Uri for playback and passed unchanged to the
     * ffmpeg command.
     */
    String path;
    /**
     * Empty until a conversion starts; the save branch copies whatever name the latest run set.
     */
    String outName = "";
    /**
     * Fixed when the page is constructed. It is joined to outName with no separator in between, so
     * the full output path is exactly outPath + outName.
     */
    String outPath = FileUtils.getCamCacheDirectory();

    public Video2GifPage(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isNeedLoadTask() {
        // Nothing is fetched in the background; the bundle supplies everything the page needs.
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
        // Inflated without a parent; the returned view is attached by the base page.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_gif, null);
        ButterKnife.bind(this, view);
        path = mBundle.getString("path");
        // Listeners go on before setVideoURI so the prepared callback for this source is not
        // missed.
        setUpListeners();
        Uri uri = Uri.parse(path);
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        return view;
    }

    private void setUpListeners() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Scale-to-fit keeps the whole frame inside the view instead of cropping it.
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

    /**
     * Called when playback reaches the end, so the icon goes back to play.
     */
    private void videoCompleted() {
        setPlayPauseViewIcon(false);
    }

    private void setPlayPauseViewIcon(boolean isPlaying) {
        mPlayView.setImageResource(isPlaying ? R.drawable.ic_video_pause_black : R.drawable.ic_video_play_black);
    }

    /**
     * Toggles on the player's current state, then reads the state again, so the icon matches what
     * the player actually did.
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
        // Shows the first frame without starting playback.
        mVideoView.seekTo(0);
    }

    /**
     * The GIF replaces the player: a VideoView cannot show it.
     */
    private void showGif(String gifPath) {
        // Paused first so that the hidden player does not keep playing behind the GIF.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        mVideoView.setVisibility(View.GONE);
        mPlayView.setVisibility(View.GONE);
        mGifView.setVisibility(View.VISIBLE);
        // Glide decodes the file as an animated GIF straight into mGifView.
        Glide.with(getContext()).asGif().load(new File(gifPath)).into(mGifView);
    }

    public void onViewClicked() {
        // A logged-out user is sent to login, and nothing is converted or saved.
        if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
            ActivityUtil.launchLoginActivity();

        } else if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {
            // Once converted, the button copies the GIF into the camera directory
            FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(), outName);
            Util.showToastTip("已保存到系统相册");

        } else {
            // Opened before the run starts. The callbacks below still check for null before
            // touching the dialog.
            openProgressDialog();
            // A millisecond timestamp gives each run its own file; save copies the newest one.
            outName = "gif" + System.currentTimeMillis() + ".gif";
            // For example, outName "gif123.gif" gives the path outPath + "gif123.gif". showGif and
            // the save branch later use this same path.
            String[] cmds = CmdUtil.videoToGif(path, outPath + outName);
            // The subscriber is also stored in mSubscriber, a field of the base page, so the run
            // can be reached after this call returns.
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmds).subscribe(mSubscriber = new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    showDialog("处理成功");
                    // The new label switches the next click to the save branch. Nothing in this
                    // page sets it back, so every later click saves.
                    btnCommit.setText("保存到本地");
                    showGif(outPath + outName);
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    if (mProgressDialog != null) {
                        mProgressDialog.setProgress(progress);
                        // Elapsed wall time since startTime in whole seconds: 75,400 ms gives 75.
                        String timeStr = Util.convertSecondsToTime((System.currentTimeMillis() - startTime) / 1000);
                        mProgressDialog.setMessage("耗时" + timeStr + "秒");
                    }
                }

                @Override
                public void onCancel() {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    // Cancel and error leave the label unchanged, so the next click starts a new
                    // conversion under a new outName.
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
