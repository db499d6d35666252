/*
 * Lets the user place text and picture stickers over a photo and save the result. After binding,
 * initData waits for the sticker view's layout, loads the bitmap at the bundle's "path" and sizes
 * the image view to fit inside that view while keeping the aspect ratio. Clicks either open a
 * dialog that adds a TextSticker, or start the image picker with code 188, whose result comes back
 * through onActivityResult as a DrawableSticker. The commit button needs a logged-in user; its
 * first press locks the stickers and relabels the button, and each later press saves the sticker
 * view to a new JPEG.
 */
package com.solladex.app.frame;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solladex.app.HiVideoPage;
import com.solladex.app.R;
import com.solladex.app.util.ActivityUtil;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAddlogoPage extends HiVideoPage {


    /**
     * Set to a millisecond timestamp plus ".jpg" on each save, then appended directly to outPath
     * to form the file path.
     */
    String outName = "";
    String outPath = FileUtils.getCameraDirectory();

    /**
     * Replaced by each picker result in onActivityResult; only the first entry is read.
     */
    public List<LocalMedia> selectList = new ArrayList<LocalMedia>();
    String localPath = "";

    // Bound by PhotoAddlogoPage$$ViewBinder
    AppCompatImageView cropImg;
    TextView btnCommit;
    StickerView photoLayout;

    public PhotoAddlogoPage(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.frame_photo_addlogo, null);
        // Binding has to come before initData, which uses photoLayout and cropImg right away.
        ButterKnife.bind(this, contentView);
        initData();
        return contentView;
    }

    private void initData() {
        // Left unlocked so stickers can be edited until the commit button locks the view.
        photoLayout.setLocked(false);
        photoLayout.setConstrained(true);
        // Posted so it runs after layout, when photoLayout's measured width and height can serve
        // as the box the image must fit into.
        photoLayout.post(new Runnable() {
            @Override
            public void run() {
                String path = mBundle.getString("path");
                Bitmap sourceBitmap = ImageUtil.loadBitmap(path, true);

                ViewGroup.LayoutParams lp = cropImg.getLayoutParams();
                int width = sourceBitmap.getWidth();
                int height = sourceBitmap.getHeight();
                int screenWidth = photoLayout.getWidth();
                int screenHeight = photoLayout.getHeight();
                KLog.i(" screenWidth " + screenWidth);
                KLog.i("screenHeight" + screenHeight);
                // Portrait images fill the height first. For a 1000x2000 bitmap in a 1080x1600
                // view, height is 1600 and width is 1600*0.5=800, which fits. Landscape or square
                // images fill the width first: 2000x1000 gives 1080x540.
                if (height > width) {//竖屏图
                    lp.height = screenHeight;
                    lp.width = (int) (lp.height * ((float) width / height));
                    // Fallback for a tall image that is still too wide. For 1000x1200 in a
                    // 600x1600 view, width 1333 is too wide, so width becomes 600 and height
                    // 600*1.2=720.
                    if (lp.width > screenWidth) {
                        lp.width = screenWidth;
                        lp.height = (int) (lp.width * ((float) height / width));
                    }
                } else {
                    lp.width = screenWidth;
                    lp.height = (int) (lp.width * ((float) height / width));
                    if (lp.height > screenHeight) {
                        lp.height = screenHeight;
                        lp.width = (int) (lp.height * ((float) width / height));
                    }
                }
                // Scale from bitmap pixels to displayed pixels on each axis. For example, 800
                // displayed over 1000 source gives 0.8.
                radioW = (float) lp.width / width;
                radioH = (float) lp.height / height;
                cropImg.setLayoutParams(lp);
                KLog.i("new lp.width " + lp.width);
                KLog.i("new lp.height " + lp.height);
                cropImg.setImageBitmap(sourceBitmap);
            }
        });

    }

    /**
     * Filled in by the posted layout code in initData, so they are zero until that has run.
     */
    float radioW;
    float radioH;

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
    public void flushAD() {
        super.flushAD();
        // Runs the posted load-and-fit step again, so the image is reloaded and resized to the
        // sticker view's current size.
        initData();
    }

    @Override
    protected void loadingMoreItemTask() {

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_water:
                // The cast needs the host activity to be a PermissionActivity. Once the storage
                // permissions are granted, the picker opens with request code 188, the code
                // onActivityResult checks for.
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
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
                // Without a user the login screen opens and neither the lock nor the save happens.
                InfoCache infoCache = HiManager.getBean(InfoCache.class);
                if (infoCache.getUserInfo() == null) {
                    ActivityUtil.launchLoginActivity();
                    return;
                }
                // The button text doubles as state. Until the else branch sets the save label, a
                // press only locks the stickers; after that, each press writes a file with a new
                // timestamp name, such as 1234567890123.jpg.
                if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {
                    outName = System.currentTimeMillis() + ".jpg";
                    File endFile = new File(outPath + outName);
                    photoLayout.save(endFile);
                    Util.showToastTip("已保存到系统相册");
                } else {
                    btnCommit.setText("保存到本地");
                    photoLayout.setLocked(true);
                }
                break;
        }
    }

    private void showTextDialog() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_text_view, null);
        final MaterialEditText editText = contentView.findViewById(R.id.content);
        ColorPicker picker = contentView.findViewById(R.id.picker);
        picker.setShowOldCenterColor(false);
        // Starts the text in the picker's current color so the preview matches before any color
        // change.
        editText.setTextColor(picker.getColor());
        picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                editText.setTextColor(color);
            }
        });
        // The buttons get null listeners here and their real handlers in onShow. An AlertDialog
        // closes itself after a builder-set button handler, so this lets an empty entry keep the
        // dialog open.
        final AlertDialog mDialog = new AlertDialog.Builder(mActivity).setView(contentView).setPositiveButton("确定", null).setNegativeButton("取消", null).create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // getButton is called inside onShow because the buttons exist only once the dialog
                // is showing.
                Button okBtn = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negative = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            Util.showToastTip("请输入文字");
                            return;
                        }
                        TextSticker sticker = new TextSticker(getContext());
                        sticker.setText(editText.getText().toString());
                        // Reads the edit text's current color, which the picker listener has kept
                        // in step with the last chosen color.
                        sticker.setTextColor(editText.getCurrentTextColor());
                        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        sticker.resizeText();
                        photoLayout.addSticker(sticker);
                        mDialog.dismiss();
                    }
                });
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });

            }
        });

        mDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, as from a picker left without a choice, is ignored.
        if (data != null) {
            if (requestCode == 188) {
                // Stays -1 when the result has no entries, so the image check below fails and no
                // sticker is added.
                int mediaType = -1;
                // 图片、视频、音频选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    LocalMedia media = selectList.get(0);
                    localPath = media.getPath();
                    mediaType = media.getMimeType();
                }
                if (TextUtils.isEmpty(localPath)) {
                    return;
                }
                // Only image results become stickers; other media types selected in the picker are
                // skipped.
                if (mediaType == PictureMimeType.ofImage()) {
                    Bitmap addbitmap = ImageUtil.loadBitmap(localPath);
                    Drawable drawable = ImageUtil.bitmapToDrawable(addbitmap, getContext());
                    photoLayout.addSticker(new DrawableSticker(drawable));

                }

            }
        }
    }
}
