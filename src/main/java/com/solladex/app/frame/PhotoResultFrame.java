/*
 * Shows the image at the intent's path and lets a logged-in user save a copy to the camera
 * directory. onCreate loads the image into the PhotoView with Glide. The save button sends users
 * who are not logged in to LoginFrame. For logged-in users, it has Glide fetch the image as a file
 * and copies that file under a timestamped name.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.solladex.app.login.LoginFrame;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.util.FileUtils;
import com.solladex.ui.base.HiToolbarFrame;
import com.socks.library.KLog;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class PhotoResultFrame extends HiToolbarFrame {
    PhotoView cropImg;
    private String path;

    @Override
    protected String getActionBarCenterTitle() {
        return "图片显示";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.solladex.app.R.layout.frame_photo_result);
        ButterKnife.bind(this);
        // Assumes the starting intent carries extras with a path. The same path is used both for
        // display and for saving.
        path = getIntent().getExtras().getString("path");
        // centerInside scales the image down to fit without cropping. DiskCacheStrategy.ALL caches
        // the result, so the later download of the same path may be served from disk.
        RequestOptions requestOptions = new RequestOptions().centerInside().priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).load(path).apply(requestOptions).into(cropImg);
    }

    public void onViewClicked() {
        if (HiManager.getBean(InfoCache.class).getUserInfo() == null){
            Util.showToastTip("请先登录账号");
            ActivityUtil.launchActivity(this, LoginFrame.class);
            return;
        }
        saveImgToLocal(path);
    }

    /**
     * 下载并保存图片到本地
     */
    private void saveImgToLocal(String path) {
        // downloadOnly yields the cached or downloaded file rather than a decoded image, so the
        // original bytes are what get copied.
        Glide.with(this).downloadOnly().load(path).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                Util.showToastTip("下载失败");
                // Returning false leaves Glide's normal handling of the result in place. The
                // listener only adds the toast or the copy.
                return false;
            }

            @Override
            public boolean onResourceReady(File file, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                KLog.i("path "+ file.getAbsolutePath());
                String outName = "delogo"+ System.currentTimeMillis() +".jpg";
                FileUtils.copyFile(PhotoResultFrame.this, file.getAbsolutePath(), FileUtils.getCameraDirectory(), outName);
                Util.showToastTip("已保存到系统相册");
                return false;
            }
        }).preload();
    }


}
