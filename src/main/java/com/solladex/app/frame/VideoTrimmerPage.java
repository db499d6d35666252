/*
 * createContentView binds the views, reads the path, installs the listeners, sets the bar range
 * from the file's metadata and loads the video. If the metadata has no length, the prepared
 * callback sets the range instead. The two bars keep start at or below end by pushing each other,
 * and a user drag seeks the player. onViewClicked does one of three things: it opens login, copies
 * the latest output, or checks the range and runs an ffmpeg trim through RxFFmpeg. On success the
 * trim relabels the button, freezes the bars and plays the result in the same player. durationMs,
 * outName and outPath are shared across these steps.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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

/**
 * Plays the video at bundle key "path" and cuts out the part between the start and end chosen on
 * two seek bars (both in milliseconds of the video), then saves the result to the camera
 * directory; btnCommit's label decides which of the two a click does.
 */
public class VideoTrimmerPage extends HiVideoPage {
    ZVideoView mVideoView;
    TextView btnCommit;
    ImageView mPlayView;
    RelativeLayout mLinearVideo;
    SeekBar mStartBar;
    SeekBar mEndBar;
    TextView mStartText;
    TextView mEndText;
    /**
     * The source from the bundle: it is read for metadata, parsed as a Uri for playback and passed
     * unchanged to the trim command.
     */
    String path;
    /**
     * Length of the source in milliseconds; 0 until known (from the file's metadata, else from
     * the player once prepared).
     */
    long durationMs;
    /**
     * Empty until a trim starts; the save branch copies whatever name the latest run set.
     */
    String outName = "";
    /**
     * Joined to outName with no separator, so outPath + outName is the full output path.
     */
    String outPath = FileUtils.getCamCacheDirectory();

    public VideoTrimmerPage(Activity activity) {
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
        View view = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_trimmer, null);
        ButterKnife.bind(this, view);
        path = mBundle.getString("path");
        // The listeners go on first. initRange below moves the bars, and their change listeners
        // then fill in the labels; the prepared callback must also be in place before setVideoURI.
        setUpListeners();
        // Reading the metadata here readies the bars before the player prepares; a result of 0
        // leaves the range to onPrepared.
        initRange(readDuration(path));
        Uri uri = Uri.parse(path);
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        return view;
    }

    /** The video's length from its metadata, 0 when it cannot be read. */
    private long readDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata holds milliseconds as text, so "12500" gives 12500. A non-numeric value
            // throws NumberFormatException, a RuntimeException caught below, so it also yields 0.
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            // setDataSource signals an unreadable path with IllegalArgumentException, which is
            // also a RuntimeException, so any read failure comes out as 0.
            return 0;
        } finally {
            try {
                // Released on every path, including after a failure; an error while releasing is
                // ignored.
                retriever.release();
            } catch (Exception e) {
                // nothing to free
            }
        }
    }

    /**
     * Sets both bars to the whole video: start at 0, end at its length.
     */
    private void initRange(long duration) {
        // A length of zero or less leaves durationMs at 0 and the bars untouched. That keeps
        // trimming refused until onPrepared supplies a length.
        if (duration <= 0) {
            return;
        }
        durationMs = duration;
        mStartBar.setMax((int) duration);
        mEndBar.setMax((int) duration);
        // For example, a 12500 ms video gives start 0 and end 12500, and setting end fires the end
        // listener, which writes the labels.
        mStartBar.setProgress(0);
        mEndBar.setProgress((int) duration);
        updateRangeText();
    }

    private void updateRangeText() {
        // Integer division drops the part below a second: 12500 ms becomes 12.
        mStartText.setText("开始 " + Util.convertSecondsToTime(mStartBar.getProgress() / 1000));
        mEndText.setText("结束 " + Util.convertSecondsToTime(mEndBar.getProgress() / 1000));
    }

    private void setUpListeners() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                // The metadata had no length: the player's is used.
                if (durationMs <= 0) {
                    // getDuration is also in milliseconds. If it returns zero or less, initRange
                    // returns early and the range stays unset.
                    initRange(mp.getDuration());
                }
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
        // The start never passes the end: moving one bar past the other pushes the other along.
        mStartBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: with end at 5000, dragging start to 6000 moves end to 6000. The range
                // is then empty, and a trim is refused until end moves further.
                if (progress > mEndBar.getProgress()) {
                    // This call runs the end bar's listener with fromUser false. That listener
                    // finds 6000 is not below start, so it only refreshes the text and the two
                    // listeners do not loop.
                    mEndBar.setProgress(progress);
                }
                updateRangeText();
                if (fromUser) {
                    // Shows the frame the trim will begin with.
                    mVideoView.seekTo(progress);
                }
            }
        });
        mEndBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Mirror of the start bar: dragging end below start pulls start down with it.
                if (progress < mStartBar.getProgress()) {
                    mStartBar.setProgress(progress);
                }
                updateRangeText();
                if (fromUser) {
                    // Seeks to the chosen end so the user can see where the cut will stop.
                    mVideoView.seekTo(progress);
                }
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
     * Toggles on the current state, then re-reads it so the icon matches the player.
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

    public void onViewClicked() {
        // A logged-out user is sent to login; nothing is trimmed or saved.
        if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
            ActivityUtil.launchLoginActivity();

        } else if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {
            // Once trimmed, the button copies the output into the camera directory
            FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(), outName);
            Util.showToastTip("已保存到系统相册");

        } else {
            // Both values are milliseconds taken straight from the bars.
            final long start = mStartBar.getProgress();
            final long end = mEndBar.getProgress();
            // Refuses an unknown length or an empty range. Start 3000 with end 3000 is rejected,
            // while 3000 to 8000 goes ahead.
            if (durationMs <= 0 || end <= start) {
                Util.showToastTip("请选择剪裁区间");
                return;
            }
            // Pausing also resets the icon, so the two stay in step while the trim runs.
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                setPlayPauseViewIcon(false);
            }
            openProgressDialog();
            // A millisecond timestamp gives each run its own file; save copies the newest one.
            outName = "trim" + System.currentTimeMillis() + ".mp4";
            // The output goes to outPath + outName, the same path that the success callback plays
            // and the save branch copies.
            String[] cmds = CmdUtil.trimVideo(path, start, end, outPath + outName);
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmds).subscribe(mSubscriber = new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    showDialog("处理成功");
                    // The new label switches later clicks to the save branch. Nothing in this page
                    // sets it back.
                    btnCommit.setText("保存到本地");
                    // The bars belong to the source; the result plays whole.
                    mStartBar.setEnabled(false);
                    mEndBar.setEnabled(false);
                    // The prepared listener runs again for the new file. durationMs is already
                    // set, so the range is left as it was and only the first frame is shown.
                    Uri uri = Uri.parse(outPath + outName);
                    mVideoView.setVideoURI(uri);
                    mVideoView.requestFocus();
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
                    // Cancel and error leave the label and the bars as they were, so the user can
                    // adjust the range and trim again.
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

    /** A seek bar listener that only needs onProgressChanged. */
    private abstract static class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
