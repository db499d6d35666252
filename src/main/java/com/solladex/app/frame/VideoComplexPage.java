/*
 * Screen that runs a single ffmpeg "complex" command on the video from the bundle's "path" and
 * previews the result. The page inflates its layout, binds its views, loads the source into
 * ZVideoView and attaches the play/pause and completion listeners. A commit tap checks login, then
 * runs CmdUtil.complexVideo through RxFFmpeg into a new MP4 in the cache directory, showing
 * progress with elapsed seconds. When the run succeeds, the preview switches to the output and the
 * button's label changes. The next tap then copies that file to the camera directory.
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
import com.solladex.app.R;
import com.solladex.app.ui.ZVideoView;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.CmdUtil;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.util.FileUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class VideoComplexPage extends HiVideoPage {

    ZVideoView mVideoView;
    TextView btnCommit;
    ImageView mPlayView;
    RelativeLayout mLinearVideo;

    /**
     * Output file name for the latest run, set when processing starts. It is joined with outPath
     * for both the ffmpeg output and the later copy.
     */
    String outName = "";
    String outPath = FileUtils.getCamCacheDirectory();
    String path;

    public VideoComplexPage(Activity context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_complex, null);
        ButterKnife.bind(this, view);
        path = mBundle.getString("path");
        // Listeners are set after ButterKnife.bind, because the bound views are null before it.
        setUpListeners();
        Uri uri = Uri.parse(path);
        mVideoView.setVideoURI(uri);

        mVideoView.requestFocus();

        return view;
    }

    @Override
    protected void loadingTask() {

    }

    @Override
    protected void loadingMoreItemTask() {

    }

    private void setUpListeners() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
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
        setPlayPauseViewIcon(/*play*/false);
    }

    private void setPlayPauseViewIcon(boolean isPlay) {
        mPlayView.setImageResource(isPlay ? R.drawable.ic_video_pause_black : R.drawable.ic_video_play_black);
    }

    private void playVideoOrPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        // The icon follows isPlaying() after the toggle: pause while playing, play once paused.
        setPlayPauseViewIcon(mVideoView.isPlaying());
    }

    private void videoPrepared(MediaPlayer mp) {
        // The prepared callback only rewinds to the start; it does not resize the video view.
        mVideoView.seekTo(0);
    }


    public void onViewClicked() {
        // Without user info, the login screen is opened and no processing or copy happens.
        if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
            ActivityUtil.launchLoginActivity();
        } else {
            // This label is set only in onFinish, after outName was assigned for that run, so the
            // copy uses the produced file.
            if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {
                FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(), outName);
                Util.showToastTip("已保存到系统相册");
            } else {
                // Unlike the pause before export elsewhere, playback is not paused here before the
                // command starts.
                openProgressDialog();
                outName = "complex" + System.currentTimeMillis() + ".mp4";
                String[] cmds = CmdUtil.complexVideo(path, outPath + outName);
                // The subscriber is kept in the base page's mSubscriber. Each terminal callback
                // cancels the progress dialog if it exists, then shows a result dialog.
                RxFFmpegInvoke.getInstance().runCommandRxJava(cmds).subscribe(mSubscriber = new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        if (mProgressDialog != null)
                            mProgressDialog.cancel();
                        showDialog("处理成功");
                        // Later commit taps take the save branch. A cancel or error leaves the
                        // label alone, so processing can be retried.
                        btnCommit.setText("保存到本地");
                        Uri uri = Uri.parse(outPath + outName);
                        mVideoView.setVideoURI(uri);

                        mVideoView.requestFocus();
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        if (mProgressDialog != null) {
                            mProgressDialog.setProgress(progress);
                            long t1 = System.currentTimeMillis();
                            // Integer division turns elapsed milliseconds since the base page's
                            // startTime into whole seconds, for example 65,400 ms into 65.
                            String duration = Util.convertSecondsToTime((t1 - startTime) / 1000);
                            mProgressDialog.setMessage("耗时" + duration + "秒");
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mProgressDialog != null)
                            mProgressDialog.cancel();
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
        }
    }

    @Override
    protected boolean isShowEmptyView() {
        // No empty view and no loading task for this page, which is why the loading hooks above
        // are empty.
        return false;
    }

    @Override
    protected boolean isNeedLoadTask() {
        return false;
    }


}
