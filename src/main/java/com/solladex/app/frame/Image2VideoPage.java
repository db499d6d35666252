/*
 * Page that turns a list of image paths into one MP4 slideshow with FFmpeg and lets the user
 * preview and save it. The text of the commit button doubles as state. Before a successful run, a
 * press writes a concat list, runs the command through RxFFmpeg and shows a progress dialog.
 * onFinish loads the output into the video view and switches the label to the save label, after
 * which a press copies the file from the cache directory to the camera directory. The play icon
 * toggles playback, and its image follows the player state.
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
import com.solladex.base.GlobalHandler;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.util.FileUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.util.ArrayList;

public class Image2VideoPage  extends HiVideoPage {

    /**
     * Replaced in createContentView by the "path" list from the bundle, with one entry per image
     * in output order.
     */
    ArrayList<String> pathList = new ArrayList<>();

    ZVideoView mVideoView;
    TextView btnCommit;
    ImageView mPlayView;
    RelativeLayout mLinearVideo;
    TextView tipTextView;
    /**
     * Name of the latest output, set at the start of each run and reused by the save branch.
     */
    String outName = "";
    String outPath = FileUtils.getCamCacheDirectory();

    public Image2VideoPage(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isNeedLoadTask() {
        return false;
    }

    @Override
    protected void loadingTask() {
    }

    @Override
    protected boolean isShowEmptyView() {
        return false;
    }

    @Override
    protected void loadingMoreItemTask() {
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_cancat, null);
        ButterKnife.bind(this, view);
        pathList = mBundle.getStringArrayList("path");

        // Listeners are attached in a runnable posted to the global handler, so they are set after
        // createContentView has returned.
        HiManager.getBean(GlobalHandler.class).post(new Runnable() {
            @Override
            public void run() {
                setUpListeners();
            }
        });
        return view;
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
        setPlayPauseViewIcon(false);

    }

    private void setPlayPauseViewIcon(boolean isPlaying) {
        mPlayView.setImageResource(isPlaying ? R.drawable.ic_video_pause_black : R.drawable.ic_video_play_black);
    }

    private void playVideoOrPause() {

        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        // The icon is set from isPlaying after the toggle, so it shows pause while playing and
        // play otherwise.
        setPlayPauseViewIcon(mVideoView.isPlaying());
    }

    private void videoPrepared(MediaPlayer mp) {
        // Only moves to the start; playback begins when the play icon is tapped.
        mVideoView.seekTo(0);
    }

    public void onViewClicked() {

        // Without cached user info, a press only opens the login screen.
        if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
            ActivityUtil.launchLoginActivity();
        } else {
            //启动正常流程

            String status = btnCommit.getText().toString();

            // The save label is set only in onFinish, so this branch copies outPath + outName from
            // the last successful run into the camera directory.
            if (TextUtils.equals(status,"保存到本地")) {
               FileUtils.copyFile(getContext(),outPath+outName, FileUtils.getCameraDirectory(), outName);
                Util.showToastTip("已保存到系统相册");
            } else {
                btnCommit.setText("合成视频");
                //执行合成
                openProgressDialog();
                // A millisecond timestamp gives each run its own file name in outPath.
                outName = "concat" + System.currentTimeMillis() + ".mp4";
                String inPath = FileUtils.getFileCacheDirectory();
                String fileText = "";
                // Each image becomes a file entry followed by duration 3 in FFmpeg concat-list
                // syntax, and the last path is listed once more after the loop. For images a and b
                // the text is: file a, duration 3, file b, duration 3, file b.
                for (String path:pathList) {
                    fileText += "file '" + path + "'\n";
                    fileText += "duration 3\n";
                }
                fileText += "file '" + pathList.get(pathList.size() - 1) + "'\n";
                // The list is written as fileText.txt in the file cache directory, and that path
                // plus the output path are passed to CmdUtil to build the command arguments.
                FileUtils.writeTxtToFile(fileText, inPath, "fileText.txt");
                //开始合成
                String[] concatImage2Video = CmdUtil.concatImage2Video( inPath + "fileText.txt",outPath+outName);
                // The subscriber is also stored in mSubscriber; its callbacks update the dialog
                // and the views.
                RxFFmpegInvoke.getInstance().runCommandRxJava(concatImage2Video).subscribe(mSubscriber = new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        if (mProgressDialog != null) {
                            mProgressDialog.cancel();
                        }
                        showDialog("处理成功");
                        //提示转化成功
                        mLinearVideo.setVisibility(View.VISIBLE);
                        // Success reveals the preview area, hides the tip and loads the output
                        // URI; once the player is prepared, onPrepared seeks to the start.
                        tipTextView.setVisibility(View.GONE);
                        btnCommit.setText("保存到本地");
                        //播放合成视频
                        Uri uri = Uri.parse(outPath+outName);
                        mVideoView.setVideoURI(uri);
                        mVideoView.requestFocus();

                    }

                    @Override
                    public void onProgress(int progress, long time) {
                        if (mProgressDialog != null) {
                            mProgressDialog.setProgress(progress);
                            // Elapsed time is measured from startTime in milliseconds and divided
                            // by 1000. For example, 65000 ms passes 65 seconds to the formatter.
                            long takeTime = System.currentTimeMillis() - startTime;
                            String timeStr = Util.convertSecondsToTime(takeTime / 1000);
                            mProgressDialog.setMessage("耗时" + timeStr + "秒");
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling keeps the commit label, so the next press starts a new run.
                        if (mProgressDialog != null) {
                            mProgressDialog.cancel();
                        }
                        showDialog("已取消");

                    }

                    @Override
                    public void onError(String message) {
                        // On error the preview is hidden and the tip is shown again; the label
                        // stays on the commit text, so a press retries.
                        mLinearVideo.setVisibility(View.GONE);
                        tipTextView.setVisibility(View.VISIBLE);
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
