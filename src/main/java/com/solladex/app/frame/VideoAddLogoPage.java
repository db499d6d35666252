/*
 * Screen for stamping a watermark onto a video. The video given by the bundle's "path" plays in a
 * ZVideoView. A StickerView is resized to the video's on-screen rectangle, and the user adds text
 * stickers from a dialog and image stickers from the photo picker. On commit, the sticker layer is
 * rendered to a bitmap, scaled back to the video's pixel size and saved as a PNG. An RxFFmpeg
 * command then burns it into a new MP4 in the cache directory. After a successful run, the commit
 * button's label changes, and the next tap copies that MP4 to the camera directory instead of
 * processing again.
 */
package com.solladex.app.frame;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.solladex.base.util.ImageUtil;
import com.solladex.ui.base.permission.PermissionActivity;
import com.solladex.ui.picker.ColorPicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.socks.library.KLog;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.util.ArrayList;
import java.util.List;

public class VideoAddLogoPage extends HiVideoPage {

    ZVideoView mVideoView;
    TextView btnCommit;
    StickerView photoLayout;
    ImageView mPlayView;

    /**
     * File name of the most recent processed output. It stays empty until a run starts and is
     * joined with outPath both for the ffmpeg output and for the later copy.
     */
    String outName = "";
    String outPath = FileUtils.getCamCacheDirectory();
    String path;
    /**
     * Displayed size divided by the video's pixel size, set in videoPrepared. The commit step
     * divides by them to scale the overlay back up to the video's resolution.
     */
    float radioW, radioH;
    public List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Shared by two flows: it holds the picked image's path after a picker result, and the saved
     * overlay PNG's path during commit.
     */
    String localPath = "";

    public VideoAddLogoPage(Activity context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        isShow = false;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_addlogo, null);
        ButterKnife.bind(this, view);
        // The same path is used as the playback URI here and as the ffmpeg input on commit.
        path = mBundle.getString("path");
        // Listeners go on only after ButterKnife.bind, because mVideoView and mPlayView are null
        // before it.
        setUpListeners();
        Uri uri = Uri.parse(path);
        mVideoView.setVideoURI(uri);

        mVideoView.requestFocus();

        return view;
    }

    @Override
    protected View createBottomView(Context context) {
        isShow = false;
        return super.createBottomView(context);
    }

    @Override
    public void flushAD() {
        super.flushAD();
        // The same prepared, completion and play-button listeners are registered again after the
        // base class's flushAD runs.
        setUpListeners();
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

    /**
     * The icon is chosen from isPlaying() after the toggle, so it shows pause while playing and
     * play once paused.
     */
    private void playVideoOrPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        setPlayPauseViewIcon(mVideoView.isPlaying());
    }

    private void videoPrepared(MediaPlayer mp) {
        // Deferred with post so that photoLayout's width and height are read from the UI thread
        // queue, after pending layout work, rather than inside the prepared callback.
        photoLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();

                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                int screenWidth = photoLayout.getWidth();
                int screenHeight = photoLayout.getHeight();
                KLog.i("videoWidth " + videoWidth);
                KLog.i("videoHeight " + videoHeight);
                KLog.i("screenWidth " + screenWidth);
                KLog.i("screenHeight " + screenHeight);

                // Portrait: fill the container's height and derive the width, then fall back to
                // fitting the width if that overflows. Example: a 1080×1920 video in a 720×1000
                // container gives height 1000 and width 1080/1920×1000 = 562, which fits.
                if (videoHeight > videoWidth) {//竖屏
                    lp.height = screenHeight;
                    lp.width = (int) (((float) videoWidth / (float) videoHeight) * lp.height);
                    if (lp.width > screenWidth) {
                        lp.width = screenWidth;
                        lp.height = (int) (((float) videoHeight / (float) videoWidth) * lp.width);
                    }
                } else {
                    lp.width = screenWidth;
                    lp.height = (int) (((float) videoHeight / (float) videoWidth) * lp.width);
                    if (lp.height > screenHeight) {
                        lp.height = screenHeight;
                        lp.width = (int) (((float) videoWidth / (float) videoHeight) * lp.height);

                    }
                }
                // For the 1080×1920 example, radioW = 562/1080 ≈ 0.520 and radioH = 1000/1920 ≈
                // 0.521.
                radioW = lp.width / (float) videoWidth;
                radioH = lp.height / (float) videoHeight;
                mVideoView.setLayoutParams(lp);

                // The sticker view gets exactly the video's displayed size, so sticker positions
                // line up with the video frame when the layer is exported.
                ViewGroup.LayoutParams lp2 = photoLayout.getLayoutParams();
                lp2.width = lp.width;
                lp2.height = lp.height;
                photoLayout.setLayoutParams(lp2);

                mVideoView.seekTo(0);

            }
        });
    }

    /**
     * The icon is only touched when playback was running; an already paused video is left as is.
     */
    private void pauseVideo() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            setPlayPauseViewIcon(mVideoView.isPlaying());
        }
    }

    /**
     * A single handler for the three views wired by the ViewBinder, told apart by view ID.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_water:
                String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ((PermissionActivity) mActivity).checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.choosePhoto(mActivity, 188);
                    }
                }, R.string.perm_storage, perms);

                break;
            case R.id.text_water:
                showTextDialog();
                break;
            case R.id.btn_commit:
                // Without user info, nothing is processed or saved; the login screen is opened
                // instead.
                if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
                    ActivityUtil.launchLoginActivity();
                } else {
                    // This label is set in onFinish after a successful run, after outName was
                    // assigned, so this branch copies the file that run produced.
                    if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {
                        FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(), outName);
                        Util.showToastTip("已保存到系统相册");
                    } else {
                        // Playback is paused before exporting so the sticker layer is captured
                        // from a still view.
                        pauseVideo();
                        openProgressDialog();
                        outName = "addlogo" + System.currentTimeMillis() + ".mp4";
                        // Dividing the sticker view's size by the ratios gives back the video's
                        // pixel size. For example, 562 / 0.520 ≈ 1080 and 1000 / 0.521 ≈ 1920.
                        float w = photoLayout.getWidth() / radioW;
                        float h = photoLayout.getHeight() / radioH;
                        Bitmap img = photoLayout.createBitmap();
                        // ThumbnailUtils.extractThumbnail scales and center-crops the rendered
                        // layer to w×h, so the overlay PNG matches the video's resolution.
                        img = ThumbnailUtils.extractThumbnail(img, (int) w, (int) h);
                        String name = "text_" + System.currentTimeMillis() + ".png";
                        localPath = ImageUtil.saveBitmapToLocal(FileUtils.getCamCacheDirectory(), img, name);


                        // CmdUtil builds the ffmpeg arguments from the source video, the overlay
                        // PNG and the output path.
                        String[] cmds = CmdUtil.addVideoWaterMark(path, localPath, outPath + outName);
                        // The subscriber is kept in mSubscriber, a field of the base page. Its
                        // callbacks close the progress dialog and report the outcome.
                        RxFFmpegInvoke.getInstance().runCommandRxJava(cmds).subscribe(mSubscriber = new RxFFmpegSubscriber() {
                            @Override
                            public void onFinish() {
                                if (mProgressDialog != null)
                                    mProgressDialog.cancel();
                                showDialog("处理成功");
                                // From now on a commit tap takes the save branch. After a cancel
                                // or error the label is unchanged, so the user can run processing
                                // again.
                                btnCommit.setText("保存到本地");
                                Uri uri = Uri.parse(outPath + outName);
                                mVideoView.setVideoURI(uri);

                                mVideoView.requestFocus();
                                // The stickers are now part of the output video, so they are
                                // removed to avoid showing them twice over the new playback.
                                photoLayout.removeAllStickers();
                            }

                            @Override
                            public void onProgress(int progress, long progressTime) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.setProgress(progress);
                                    long t1 = System.currentTimeMillis();
                                    // Integer division gives whole seconds since startTime, a
                                    // field of the base page. For example, 65,400 ms becomes 65.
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
                break;
        }
    }

    /**
     * Shows a dialog for adding a text sticker. The ColorPicker drives the edit text's color, and
     * that color is then copied onto the sticker.
     */
    private void showTextDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_text_view, null);
        MaterialEditText editText = view.findViewById(R.id.content);
        ColorPicker picker = view.findViewById(R.id.picker);
        picker.setShowOldCenterColor(false);
        editText.setTextColor(picker.getColor());

        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                editText.setTextColor(color);
            }
        });

        final AlertDialog mDialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();

        // The positive button's listener is replaced after the dialog is shown. This replaces
        // AlertDialog's automatic dismiss, so empty input shows a toast and keeps the dialog open.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                final Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            Util.showToastTip("请输入文字");
                        } else {
                            TextSticker sticker = new TextSticker(getContext());
                            sticker.setText(editText.getText().toString());
                            sticker.setTextColor(editText.getCurrentTextColor());
                            sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                            // resizeText is called after the text, color and alignment are set, so
                            // the sticker is sized for its final content.
                            sticker.resizeText();
                            photoLayout.addSticker(sticker);
                            mDialog.dismiss();
                        }
                    }
                });

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });
            }
        });

        mDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker can return no Intent, for example when the user backs out; then nothing
        // changes.
        if (data == null) return;
        switch (requestCode) {
            case 188:
                // 图片选择结果回调
                int mediaType = -1;
                // Only the first selected item is used. With an empty list, mediaType stays -1 and
                // no sticker is added.
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    LocalMedia media = selectList.get(0);
                    localPath = media.getPath();
                    mediaType = media.getMimeType();
                }
                // localPath can still hold a value from an earlier pick or export, so this check
                // only returns when it has never been set.
                if (TextUtils.isEmpty(localPath)) {
                    return;
                }

                // Only image media becomes a DrawableSticker; other MIME types are ignored.
                if (mediaType == PictureMimeType.ofImage()) {
                    Drawable drawable = ImageUtil.bitmapToDrawable(ImageUtil.loadBitmap(localPath), getContext());
                    DrawableSticker sticker = new DrawableSticker(drawable);
                    photoLayout.addSticker(sticker);
                }
                break;
        }
    }


    @Override
    protected boolean isShowEmptyView() {
        // This page neither shows the base class's empty view nor runs its loading task, so the
        // two loading hooks below are left empty.
        return false;
    }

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
