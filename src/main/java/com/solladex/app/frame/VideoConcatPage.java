/*
 * Joins several videos into one. Each source is first compressed with FFmpeg, one after another,
 * and the compressed files are then concatenated, previewed and offered for saving. A commit tap
 * starts the chain by clearing nameList and passing a copy of pathList to compressVideo. Each
 * compress onFinish records its output and recurses on the shrinking list, and the last one calls
 * concatVideo. The commit button's label acts as the mode switch, and each step stores its
 * subscriber in mSubscriber, so that field refers to the step started most recently.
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
import java.util.List;

public class VideoConcatPage extends HiVideoPage {
    ArrayList<String> pathList = new ArrayList<>();
    /**
     * Set only by concatVideo; it names the joined file that the save branch copies. The local
     * outName inside compressVideo shadows it.
     */
    String outName = "";
    String outPath = FileUtils.getCamCacheDirectory();
    ZVideoView mVideoView;
    TextView btnCommit;
    ImageView mPlayView;
    RelativeLayout mLinearVideo;
    TextView tipTextView;

    public VideoConcatPage(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        View baseView = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_cancat, null);
        ButterKnife.bind(this, baseView);
        // Each run compresses a copy of this list, shrinking it as each file finishes, so the list
        // stays whole for a run after a failed one.
        pathList = mBundle.getStringArrayList("path");
        // The listeners are attached on a later pass of the GlobalHandler rather than inside
        // createContentView. No video URI is set on this page until a concat succeeds.
        HiManager.getBean(GlobalHandler.class).post(new Runnable() {
            @Override
            public void run() {
                setUpListeners();
            }
        });
        return baseView;
    }

    private void setUpListeners() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                videoPrepared(mediaPlayer);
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
        setPlayPauseViewIcon(mVideoView.isPlaying());
    }

    // 视频准备完成后调用
    private void videoPrepared(MediaPlayer mediaPlayer) {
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
     * Login comes first. For a logged-in user, a tap on a button labelled "保存到本地" copies the last
     * joined file. Any other label resets the button to "合成视频", opens the progress dialog and
     * starts a new chain.
     */
    public void onViewClicked() {
        if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
            ActivityUtil.launchLoginActivity();
        } else {
            FileUtils.deleteTSFile(outPath);
            if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {
                FileUtils.copyFile(getContext(),outPath + outName, FileUtils.getCameraDirectory(), outName);
                Util.showToastTip("已保存到系统相册");
            } else {
                // A failed or cancelled run leaves this label in place, so the next tap rebuilds
                // everything from the first source.
                btnCommit.setText("合成视频");
                openProgressDialog();
                nameList.clear();
                compressVideo(new ArrayList<>(pathList));
            }
        }
    }

    /**
     * Collects compressed outputs in processing order; each run clears it before it starts.
     */
    List<String> nameList = new ArrayList<>();


    /**
     * Compresses the head of mPaths and continues from onFinish until the list is empty. An empty
     * list starts nothing, so concatVideo is reached only from the last onFinish.
     */
    private void compressVideo(final List<String> mPaths) {
        if (mPaths.size() > 0) {
            // Names come from the remaining count, so three sources produce compress3.mp4,
            // compress2.mp4 and compress1.mp4 in that order. Every run reuses these same names in
            // outPath.
            final String outName = "compress" + mPaths.size() + ".mp4";
            final String mPath = mPaths.get(0);
            String[] command = CmdUtil.compressVideo(mPath, outPath + outName);
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(command)
                    .subscribe(mSubscriber = new RxFFmpegSubscriber() {
                        @Override
                        public void onFinish() {
                            nameList.add(outPath + outName);
                            // Removing by value drops the first equal entry, which is index 0
                            // because mPath came from get(0). Duplicate sources therefore still
                            // get one pass each.
                            mPaths.remove(mPath);
                            // The next step starts only inside this callback, after the previous
                            // FFmpeg command has finished, which keeps nameList in source order.
                            if (mPaths.size() > 0) {
                                compressVideo(mPaths);
                            } else {
                                concatVideo(nameList);
                            }
                        }

                        @Override
                        public void onProgress(int progress, long progressTime) {
                            if (mProgressDialog != null) {
                                // The bar counts finished files rather than following FFmpeg's own
                                // progress. It moves 10 per finished file, capped at 90; for
                                // example, two of five finished shows 20. The concat step then
                                // reports its real percentage.
                                if (nameList.size()*10<90){
                                    mProgressDialog.setProgress(nameList.size()*10);
                                }else{
                                    mProgressDialog.setProgress(90);
                                }
                                String timeStr = Util.convertSecondsToTime((System.currentTimeMillis() - startTime) / 1000);
                                mProgressDialog.setMessage("耗时" + timeStr + "秒");
                            }
                        }

                        @Override
                        public void onCancel() {
                            // A cancel or error ends the chain here: no further file is compressed
                            // and concatVideo is not called.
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


    /**
     * Writes one line per compressed file in FFmpeg concat-list form, such as file
     * '<outPath>compress2.mp4', to fileText.txt in the file cache directory. It then runs the
     * concat command on that list, writing concat<millis>.mp4 into outPath. The parameter is the
     * same nameList that the compress steps filled.
     */
    private void concatVideo(List<String> nameList) {
        // The field is set before the command runs; onFinish later loads the preview from it.
        outName = "concat" + System.currentTimeMillis() + ".mp4";
        String tempFilePath = FileUtils.getFileCacheDirectory();
        String fileText = "";
        for (String path : nameList) {
            fileText += "file '" + path + "'\n";
        }
        // The list file has a fixed name, so each run overwrites the previous list.
        FileUtils.writeTxtToFile(fileText, tempFilePath, "fileText.txt");
        String[] command = CmdUtil.concatPathVideo(tempFilePath + "fileText.txt", outPath + outName);
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(command)
                .subscribe(mSubscriber = new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        if (mProgressDialog != null) {
                            mProgressDialog.cancel();
                        }
                        showDialog("处理成功");
                        // Shows the video container and hides tipTextView; onError does the
                        // reverse.
                        mLinearVideo.setVisibility(View.VISIBLE);
                        tipTextView.setVisibility(View.GONE);
                        // Sends the next tap to the branch that saves the joined file.
                        btnCommit.setText("保存到本地");
                        Uri uri = Uri.parse(outPath + outName);
                        //设置视频地址并加载视频
                        mVideoView.setVideoURI(uri);
                        mVideoView.requestFocus();
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        if (mProgressDialog != null) {
                            mProgressDialog.setProgress(progress);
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
