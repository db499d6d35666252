/*
 * Lets the user mark a rectangle over a photo, removes the logo inside it with an FFmpeg command,
 * then saves the result to the camera directory. initData sizes the image view and overlay to fit
 * the container and records the display-to-bitmap scale in radioW and radioH. onViewClicked passes
 * that scale and the overlay rectangle to CmdUtil.photoDelogo. The button label also acts as
 * state: once a run succeeds, the next click copies the file named by outName instead of starting
 * another run.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solladex.app.HiVideoPage;
import com.solladex.app.R;
import com.solladex.app.ui.FrameOverlayView;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.CmdUtil;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.User;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.base.util.FileUtils;
import com.solladex.base.util.ImageUtil;
import com.solladex.base.util.StringUtil;
import com.socks.library.KLog;

import iknow.android.utils.thread.BackgroundExecutor;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class PhotoDelogoPage extends HiVideoPage{
    AppCompatImageView cropImg;
    TextView btnCommit;
    FrameOverlayView viewOverlay;
    RelativeLayout photoLayout;

    /**
     * Displayed size divided by bitmap size, one per axis. Both stay zero until the posted layout
     * runnable in initData has run.
     */
    float radioW;
    float radioH;
    /**
     * Set by the background task before FFmpeg starts. onFinish and the save branch read it to
     * find the output file.
     */
    String outName = "";
    String outPath = FileUtils.getCamCacheDirectory();

    public PhotoDelogoPage(Activity activity) {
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
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.frame_photo_delogo, null);
        // Binding must come before initData, because the posted runnable reads the bound views.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData() {
        // Posting waits until photoLayout has been laid out, so getWidth and getHeight report real
        // sizes instead of zero.
        photoLayout.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ImageUtil.loadBitmap(mBundle.getString("path"), true);
                ViewGroup.LayoutParams params = cropImg.getLayoutParams();
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                //容器布局
                int screenWidth = photoLayout.getWidth();
                int screenHeight = photoLayout.getHeight();
                KLog.i(" screenWidth "+ screenWidth);
                KLog.i("screenHeight"+ screenHeight);
                // Fit inside the container while keeping the aspect ratio. For example, a
                // 3000x4000 bitmap in a 1080x1920 container first gets height 1920 and width 1440.
                // The width is too wide, so it becomes 1080 and the height 1440.
                if (h > w) { //以高为准放缩
                    params.height = screenHeight;
                    params.width = (int) (params.height * (w * 1f / h));
                    if (params.width > screenWidth){
                        params.width = screenWidth;
                        params.height = (int) (params.width * (h * 1f / w));
                    }
                } else {
                    params.width = screenWidth;
                    params.height = (int) (params.width * (h * 1f / w));
                    if (params.height > screenHeight){
                        params.height = screenHeight;
                        params.width = (int) (params.height * (w * 1f / h));
                    }
                }
                // In the example above, both ratios are 1080/3000 = 1440/4000 = 0.36. An overlay
                // pixel then maps to about 2.78 bitmap pixels.
                radioW = params.width * 1f / w;
                radioH = params.height * 1f / h;
                cropImg.setLayoutParams(params);
                // The overlay gets the same size as the image, so the frame rectangle it reports
                // is measured in the image's displayed coordinates.
                viewOverlay.setLayoutParams(params);
                cropImg.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void flushAD() {
        super.flushAD();
        // Reloads the source photo and repeats the sizing, which also recomputes radioW and
        // radioH.
        initData();
    }

    @Override
    protected void loadingMoreItemTask() {

    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_commit) {
            User user = HiManager.getBean(InfoCache.class).getUserInfo();
            if (user == null) {
                ActivityUtil.launchLoginActivity();
                return;
            }
            HiManager.getBean(InfoCache.class).getChannelInfo();
            StringUtil.timeToStamp(user.getUser_end_time());
            HiManager.getBean(SharedPrefManager.class).getIntByKey("ad_all_num", 10);
            // After a successful run, onFinish sets this label, which switches the button to
            // copying the processed file.
            if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")){
                FileUtils.copyFile(getContext(), outPath+outName, FileUtils.getCameraDirectory(), outName);
                Util.showToastTip("已保存到系统相册");
            }else if (viewOverlay.isShown()) {
                btnCommit.setText("开始去水印");
                Rect rect = viewOverlay.getFrameRect();
                KLog.i("left "+ rect.left);
                KLog.i("top "+ rect.top);
                showLoadingDialog();
                BackgroundExecutor.execute(new BackgroundExecutor.Task("",0L,"") {
                    @Override
                    public void execute() {
                        String sourcePath = mBundle.getString("path");
                        int angle = ImageUtil.getDigree(sourcePath);
                        //旋转过的图片先按正确方向重新保存
                        if (angle != 0){
                            Bitmap bitmap = ImageUtil.loadBitmap(sourcePath, true);
                            sourcePath = ImageUtil.saveBitmapToLocal(FileUtils.getImageCacheDirectory(), bitmap, "tempImage.jpg");
                        }
                        // The timestamped name gives each run a new output file in outPath.
                        outName = "delogo"+ System.currentTimeMillis() +".jpg";
                        String[] commands = CmdUtil.photoDelogo(sourcePath, (outPath+outName), rect, radioW, radioH);
                        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(mSubscriber = new RxFFmpegSubscriber() {
                            @Override
                            public void onFinish() {
                                // Swaps in the processed image and changes the label, so the next
                                // click saves instead of processing again.
                                btnCommit.setText("保存到本地");
                                Bitmap bitmap = ImageUtil.loadBitmap(outPath + outName, true);
                                cropImg.setImageBitmap(bitmap);
                                hideLoadingDialog();
                            }

                            @Override
                            public void onProgress(int progress, long progressTime) {

                            }

                            @Override
                            public void onCancel() {
                                hideLoadingDialog();
                            }

                            @Override
                            public void onError(String message) {
                                // The loading dialog is closed on finish, cancel and error alike,
                                // so it never stays up after the command ends.
                                hideLoadingDialog();
                                Util.showToastTip("出错了 onError："+ message);
                            }
                        });
                    }
                });
            }
        }
    }

}
