/*
 * Previews the video at the bundle's path and lets the user pick one of three rotation choices. On
 * commit it runs an FFmpeg transpose command through RxFFmpeg, writing a timestamped file in the
 * camera cache directory. The chosen radio button decides which CmdUtil builder produces the
 * command. When the command finishes, the preview switches to the output and the button label
 * changes, so the next tap copies that file to the camera directory. The progress, cancel and
 * error callbacks use the base page's dialog.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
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

public class VideoTransposePage extends HiVideoPage {
    ZVideoView mVideoView;
    TextView btnCommit;
    ImageView mPlayView;
    RelativeLayout mLinearVideo;
    RadioButton btn90;
    RadioButton btn180;
    RadioButton btn270;

    /**
     * Source video location from the bundle's "path" entry, used both for playback and as the
     * command's input.
     */
    String path;
    String outName = "";
    String outPath = FileUtils.getCamCacheDirectory();

    public VideoTransposePage(Activity activity) {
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
        View fragmentView = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_trans, null);
        ButterKnife.bind(this, fragmentView);
        // The path is read after binding and before the preview URI is built from it.
        path = mBundle.getString("path");
        setUpListeners();
        Uri videoUri = Uri.parse(path);
        mVideoView.setVideoURI(videoUri);
        mVideoView.requestFocus();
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
     * Toggles playback, then sets the icon from the player's reported state, so the icon matches
     * isPlaying.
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

    public void onViewClicked() {
        // Stops early when no choice is checked. This also guarantees that cmd gets a value in the
        // branches below.
        if(!btn90.isChecked()&&!btn180.isChecked()&&!btn270.isChecked()){
            Util.showToastTip("请选择翻转方向");
            return;
        }
        // Without cached user info, the login screen opens and nothing is processed or saved.
        if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
            ActivityUtil.launchLoginActivity();
        } else {
            // The save label appears only after onFinish, when outName names a finished output, so
            // this branch just copies that file and stops.
            if(TextUtils.equals(btnCommit.getText().toString(),"保存到本地")){
                FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(),outName);
                Util.showToastTip("已保存到系统相册");
                return;
            }
            openProgressDialog();
            // Each run gets a fresh millisecond timestamp in its name; if the clock read 12345,
            // the output would be transpose12345.mp4.
            outName = "transpose" + System.currentTimeMillis() + ".mp4";
            String[] cmd= null;
            // The checks run in the order 270, 180, 90, and each one overwrites cmd, so if several
            // were checked the 90 choice would win. The 90 and 270 choices both use transposeVideo
            // with different mode arguments, while 180 uses a separate builder.
            if(btn270.isChecked()){
                cmd = CmdUtil.transposeVideo(path,2, outPath + outName);
            }
            if(btn180.isChecked()){
                cmd = CmdUtil.transposeVfilpVideo(path,outPath + outName);
            }
            if(btn90.isChecked()){
                cmd = CmdUtil.transposeVideo(path,1, outPath + outName);
            }

            // The subscriber is kept in the base page's mSubscriber. Each callback closes the
            // progress dialog if it exists, then reports the outcome.
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(mSubscriber = new RxFFmpegSubscriber() {

                @Override
                public void onFinish() {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    showDialog("处理成功");
                    btnCommit.setText("保存到本地");
                    // Switches the preview to the new output, so the user can check the result
                    // before saving it.
                    Uri videoUri = Uri.parse(outPath + outName);
                    mVideoView.setVideoURI(videoUri);
                    mVideoView.requestFocus();

                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    if (mProgressDialog != null) {
                        mProgressDialog.setProgress(progress);//进度条百分比
                        // Elapsed whole seconds since the base page's startTime; for example,
                        // 75000 ms gives 75 before formatting.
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
