/*
 * A page showing a banner carousel and a set of photo and video tools, each of which opens a media
 * picker and then a dedicated editing screen. MainPage$$ViewBinder fills in its views during
 * createContentView, and every tool tap comes back through onViewClicked. That method asks the
 * hosting PermissionActivity for storage permission and, from the callback, opens a picker tagged
 * with a request code. onActivityResult maps the code back to its tool, reads the picked paths and
 * starts the matching screen with them in a Bundle. loadingTask fetches the banners, which
 * initBannerData shows or hides.
 */
package com.solladex.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.hzw.doodle.DoodleParams;

import com.solladex.app.R;
import com.solladex.app.frame.HiBannerAdPage;
import com.solladex.app.frame.PhotoAddlogoFrame;
import com.solladex.app.frame.PhotoDelogoFrame;
import com.solladex.app.frame.Video2GifFrame;
import com.solladex.app.frame.VideoAddLogoFrame;
import com.solladex.app.frame.VideoComplexFrame;
import com.solladex.app.frame.VideoCompressFrame;
import com.solladex.app.frame.VideoConcatFrame;
import com.solladex.app.frame.VideoCutSizeFrame;
import com.solladex.app.frame.VideoDelogoFrame;
import com.solladex.app.frame.VideoFormatFrame;
import com.solladex.app.frame.VideoMP3Frame;
import com.solladex.app.frame.VideoMP4Frame;
import com.solladex.app.frame.VideoMirrorFrame;
import com.solladex.app.frame.VideoParseFrame;
import com.solladex.app.frame.VideoSpeedFrame;
import com.solladex.app.frame.VideoTransposeFrame;
import com.solladex.app.frame.VideoTrimmerFrame;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.entity.Banner;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;
import com.solladex.ui.base.permission.PermissionActivity;
import com.solladex.ui.custom.banner.MBannerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills in the hooks of HiBannerAdPage, such as createContentView and loadingTask; mActivity,
 * isShow and loadInsertAD come from that base class.
 */
public class MainPage extends HiBannerAdPage {

    /**
     * Each request code links a picker launch in onViewClicked to its branch in onActivityResult,
     * so the codes must stay distinct: a duplicate would send one tool's result to another tool's
     * screen. VIDEO_LOCAL_REQUEST is the code the compress tool uses.
     */
    private static final int PHOTO_DEL_REQUEST = 10011;
    private static final int PHOTO_ADD_REQUEST = 10012;
    private static final int VIDEO_LOCAL_REQUEST = 10013;
    private static final int VIDEO_CUT_TIME_REQUEST = 10014;
    private static final int VIDEO_CONCAT_REQUEST = 10015;
    private static final int VIDEO_DELOGO_REQUEST = 10016;
    private static final int VIDEO_COMPLEX_REQUEST = 10017;
    private static final int VIDEO_ADDlOGO_REQUEST = 10018;
    private static final int VIDEO_CUT_SIZE_REQUEST = 10019;
    private static final int VIDEO_SPEED_REQUEST = 10020;
    private static final int VIDEO_MIRROR_REQUEST = 10021;
    private static final int VIDEO_TRANS_REQUEST = 10022;
    private static final int VIDEO_GIF_REQUEST = 10023;
    private static final int VIDEO_FORMAT_REQUEST = 10024;
    private static final int VIDEO_MP3_REQUEST = 10025;
    private static final int VIDEO_MP4_REQUEST = 10026;

    /**
     * Holds the list from the most recent pick; every branch of onActivityResult replaces it, so
     * it never gathers items across picks.
     */
    public List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Path of the first picked item, handed to the single-file screens; it is written only when a
     * pick returns at least one item and otherwise keeps its earlier value.
     */
    String localPath = "";

    /**
     * Package-private so MainPage$$ViewBinder can assign them; they are null until
     * createContentView binds the layout, and again after the binder's unbind.
     */
    MBannerView bannerView;
    FloatingActionButton mainVideoDouyin;
    ObservableScrollView scrollView;
    FrameLayout mBannerContainer;
    RelativeLayout collectBtn;
    TextView myAd;

    public MainPage(Activity mActivity) {
        super(mActivity);
    }

    /**
     * Inflates the layout without a parent and binds it before using any view field, because
     * mainVideoDouyin and scrollView stay null until ButterKnife.bind returns; a layout missing a
     * required id fails inside that bind call.
     */
    @Override
    protected View createContentView() {
        View mView = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_water, null);
        ButterKnife.bind(this, mView);
        // The floating button from the melnykov library hides and shows itself as scrollView
        // scrolls.
        mainVideoDouyin.attachToScrollView(scrollView);
        loadInsertAD();
        return mView;
    }

    /**
     * isShow is cleared before the base builder runs, so the inherited bottom view is built with
     * the flag already false.
     */
    @Override
    protected View createBottomView(Context context) {
        isShow = false;
        return super.createBottomView(context);
    }

    @Override
    protected boolean isNeedLoadTask() {
        return true;
    }

    /**
     * Requests the banner list from the CommonMethods instance that HiManager supplies; only the
     * onNext result is handled, by passing the list on to initBannerData.
     */
    @Override
    protected void loadingTask() {
        CommonMethods mMethods = HiManager.getBean(CommonMethods.class);
        mMethods.getBanner(new NoLoadingSubscriber<List<Banner>>(new SubscriberOnNextListener<List<Banner>>() {
            @Override
            public void onNext(List<Banner> banners) {
                initBannerData(banners);
            }
        }));
    }

    @Override
    protected boolean isShowEmptyView() {
        return false;
    }

    /**
     * Left empty, so a load-more request from the base class has no effect on this page.
     */
    @Override
    protected void loadingMoreItemTask() {
    }

    public void onResume() {

    }

    /**
     * Single click handler for every view the binder wires; it branches on the view id, and a view
     * whose id has no case does nothing. mActivity must be a PermissionActivity, or the cast
     * throws ClassCastException before any branch runs.
     */
    public void onViewClicked(View view) {
        // Both storage permissions are requested together in every branch, each time with
        // R.string.perm_storage.
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        PermissionActivity mPer = (PermissionActivity) mActivity;
        switch (view.getId()) {
            case R.id.main_photo_addphoto:
                // The picker opens only inside superPermission, the callback handed to
                // checkPermission, and the request code given here selects the branch that
                // onActivityResult runs for the result.
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.choosePhoto(mActivity, PHOTO_ADD_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
            case R.id.main_photo_delogo:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.choosePhoto(mActivity, PHOTO_DEL_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
            // The compress tool uses VIDEO_LOCAL_REQUEST, whose result branch starts
            // VideoCompressFrame.
            case R.id.main_video_compress:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, VIDEO_LOCAL_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
            case R.id.main_video_addlogo:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, VIDEO_ADDlOGO_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
            case R.id.main_video_cut_time:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, VIDEO_CUT_TIME_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
            case R.id.main_video_cut_size:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, VIDEO_CUT_SIZE_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
            // Concat is the only tool that calls chooseVideo with the extra argument 9, and its
            // result branch reads every picked item instead of only the first.
            case R.id.main_video_concat:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, 9, VIDEO_CONCAT_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
            case R.id.main_video_delogo:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, VIDEO_DELOGO_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
            case R.id.main_video_complex:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, VIDEO_COMPLEX_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
            // Once permissions pass, this button opens VideoParseFrame directly, with no picker
            // and no request code, so onActivityResult never sees it.
            case R.id.main_video_douyin:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        ActivityUtil.launchActivity(getContext(), VideoParseFrame.class);
                    }
                }, R.string.perm_storage, perms);
                break;
            case R.id.main_video_speed:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, VIDEO_SPEED_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
            case R.id.main_video_mirror:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, VIDEO_MIRROR_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
            case R.id.main_video_trans:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, VIDEO_TRANS_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
            case R.id.main_video_gif:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, VIDEO_GIF_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
            case R.id.main_video_format:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, VIDEO_FORMAT_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
            case R.id.main_video_mp3:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, VIDEO_MP3_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
            case R.id.main_video_mp4:
                mPer.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, VIDEO_MP4_REQUEST);
                    }
                }, R.string.perm_storage, perms);
                break;
        }
    }

    /**
     * Turns a finished pick into the tool screen for its request code. Each single-file branch
     * reads the picker's list, copies the first item's path into localPath and starts its frame
     * with that path under the key "path". A code with no case falls through the switch without
     * effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent returns here, before any list is read or any screen is
        // launched.
        if (data == null)
            return;
        Bundle bundle;
        switch (requestCode) {
            case PHOTO_ADD_REQUEST:
                // Only the first item is used; localPath changes only when the list has at least
                // one item, and the screen below is launched either way.
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                bundle = new Bundle();
                bundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), PhotoAddlogoFrame.class, bundle);
                break;
            case PHOTO_DEL_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                bundle = new Bundle();
                bundle.putString("path", localPath);
                // Photo delogo also builds a DoodleParams for the editor: the picked path, a paint
                // unit of 30, white paint, item scaling off and a zoomer scale of 2.5, stored
                // under "key_doodle_params" beside the plain path. This branch launches from
                // mActivity rather than getContext().
                DoodleParams params = new DoodleParams();
                params.mImagePath = localPath;
                params.mPaintUnitSize = 30;
                params.mPaintColor = Color.WHITE;
                params.mSupportScaleItem = false;
                params.mZoomerScale = 2.5f;
                bundle.putParcelable("key_doodle_params", params);
                ActivityUtil.launchActivity(mActivity, PhotoDelogoFrame.class, bundle);
                break;
            case VIDEO_LOCAL_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                bundle = new Bundle();
                bundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoCompressFrame.class, bundle);
                break;
            case VIDEO_CUT_TIME_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                bundle = new Bundle();
                bundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoTrimmerFrame.class, bundle);
                break;
            // Concat keeps every picked path in the order the list returns them, so picking a.mp4
            // and then b.mp4 gives ["a.mp4", "b.mp4"]. The list is stored with putStringArrayList
            // under the same "path" key, so VideoConcatFrame must read it as a list; a null or
            // empty pick yields an empty list, and localPath is left untouched.
            case VIDEO_CONCAT_REQUEST:
                ArrayList<String> paths = new ArrayList<>();
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        paths.add(selectList.get(i).getPath());
                    }
                }
                bundle = new Bundle();
                bundle.putStringArrayList("path", paths);
                ActivityUtil.launchActivity(getContext(), VideoConcatFrame.class, bundle);
                break;
            case VIDEO_DELOGO_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                bundle = new Bundle();
                bundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoDelogoFrame.class, bundle);
                break;
            case VIDEO_COMPLEX_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                bundle = new Bundle();
                bundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoComplexFrame.class, bundle);
                break;
            case VIDEO_ADDlOGO_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                bundle = new Bundle();
                bundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoAddLogoFrame.class, bundle);
                break;
            case VIDEO_CUT_SIZE_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                bundle = new Bundle();
                bundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoCutSizeFrame.class, bundle);
                break;
            case VIDEO_SPEED_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                bundle = new Bundle();
                bundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoSpeedFrame.class, bundle);

                break;
            case VIDEO_MIRROR_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                bundle = new Bundle();
                bundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoMirrorFrame.class, bundle);
                break;
            case VIDEO_TRANS_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                bundle = new Bundle();
                bundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoTransposeFrame.class, bundle);
                break;
            case VIDEO_GIF_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                bundle = new Bundle();
                bundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), Video2GifFrame.class, bundle);
                break;
            case VIDEO_FORMAT_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                bundle = new Bundle();
                bundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoFormatFrame.class, bundle);
                break;
            case VIDEO_MP3_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                bundle = new Bundle();
                bundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoMP3Frame.class, bundle);
                break;
            case VIDEO_MP4_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                bundle = new Bundle();
                bundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoMP4Frame.class, bundle);
                break;
        }
    }

    /**
     * Fills the carousel when at least one banner arrived and otherwise sets it to GONE, so it
     * takes no layout space. banners is final because the click listener reads it later by
     * position.
     */
    private void initBannerData(final List<Banner> banners) {
        if (banners.size() > 0) {
            bannerView.setBanners(banners);
            bannerView.initView();
            bannerView.setOnPosterClickListener(new MBannerView.IPosterClickListener() {
                // pos indexes the same banners list that was passed to setBanners.
                @Override
                public void setOnPosterClick(int pos) {
                    CommonMethods mMethods = HiManager.getBean(CommonMethods.class);
                    // Each tap is first reported with the banner's id, and the reply is ignored.
                    mMethods.clickBanner(new NoLoadingSubscriber<>(new SubscriberOnNextListener() {
                        @Override
                        public void onNext(Object o) {

                        }
                    }), banners.get(pos).getId());
                    // Only a handle_page of "Web" leads anywhere: handle_param is parsed as a URI
                    // and opened with ACTION_VIEW through mActivity, which throws
                    // ActivityNotFoundException if no app handles it. Any other value does nothing
                    // after the report, and a null handle_page throws NullPointerException from
                    // the String switch.
                    switch (banners.get(pos).getHandle_page()) {
                        case "Web":
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri contentUrl = Uri.parse(banners.get(pos).getHandle_param());
                            intent.setData(contentUrl);
                            mActivity.startActivity(intent);
                            break;
                    }
                }
            });
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }
}
