/*
 * Previews a video from the page bundle, flips it horizontally or vertically with an RxFFmpeg
 * command, and lets the user save the result to the camera directory. Setup, playback controls and
 * the progress callbacks follow the same path as VideoMP4Page. The difference is in onViewClicked,
 * which first requires a chosen direction and then picks the command from it. The commit button's
 * text marks whether the next click converts or saves, and outName links the finished conversion
 * to the later save.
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

public class VideoMirrorPage extends HiVideoPage {
	ZVideoView mVideoView;
	TextView btnCommit;
	ImageView mPlayView;
	RelativeLayout mLinearVideo;
	String path;
	String outName = "";
	String outPath = FileUtils.getCamCacheDirectory();
	/**
	 * Direction choices; horizontal wins when both report checked, because it is tested first.
	 */
	RadioButton horizotalBtn;
	RadioButton verticalBtn;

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

	public VideoMirrorPage(Activity context) {
		super(context);
	}

	@Override
	protected View createContentView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_mirror, null);
		ButterKnife.bind(this, view);
		path = mBundle.getString("path");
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
		setPlayPauseViewIcon(mVideoView.isPlaying());
	}

	private void videoPrepared() {
		mVideoView.seekTo(0);
	}

	public void onViewClicked() {
		// The direction check runs before the login check and before the save branch, so even
		// saving an already mirrored file needs one option still checked.
		if (!horizotalBtn.isChecked() && !verticalBtn.isChecked()) {
			Util.showToastTip("请选择翻转方向");
			return;
		}

		if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
			ActivityUtil.launchLoginActivity();

		} else if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {
			// Once processed, the button copies the output into the camera directory
			FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(), outName);
			Util.showToastTip("已保存到系统相册");

		} else {
			openProgressDialog();
			// Named "mirror" plus the current milliseconds, for example mirror123456.mp4, so
			// repeated runs write separate files.
			outName = "mirror" + System.currentTimeMillis() + ".mp4";
			String[] cmds;
			if (horizotalBtn.isChecked()) {
				cmds = CmdUtil.mirrorHorVideo(path, outPath + outName);
			} else {
				// Reached only when vertical is checked, because the guard above returned if
				// neither option was checked.
				cmds = CmdUtil.mirrorVflipVideo(path, outPath + outName);
			}
			RxFFmpegInvoke.getInstance().runCommandRxJava(cmds).subscribe(mSubscriber = new RxFFmpegSubscriber() {
				@Override
				public void onFinish() {
					if (mProgressDialog != null) {
						mProgressDialog.cancel();
					}
					showDialog("处理成功");
					btnCommit.setText("保存到本地");
					// Reloading the preview with the output triggers the prepared listener again,
					// which seeks back to the start.
					Uri uri = Uri.parse(outPath + outName);
					mVideoView.setVideoURI(uri);
					mVideoView.requestFocus();
				}

				@Override
				public void onProgress(int progress, long progressTime) {
					if (mProgressDialog != null) {
						mProgressDialog.setProgress(progress);
						long time = System.currentTimeMillis();
						String timeStr = Util.convertSecondsToTime((time - startTime) / 1000);
						mProgressDialog.setMessage("耗时" + timeStr + "秒");
					}

				}

				@Override
				public void onCancel() {
					if (mProgressDialog != null) {
						mProgressDialog.cancel();
					}
					// Cancelling leaves the button label unchanged, so the next click starts a new
					// conversion with a new outName.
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
