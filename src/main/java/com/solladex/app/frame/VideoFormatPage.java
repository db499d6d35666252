/*
 * Converts a chosen video to another container format with FFmpeg, then saves the result to the
 * camera directory. createContentView loads the source from the bundle path into a JzvdStd player
 * and fills the list of target formats. The format sheet writes the chosen format into formatName,
 * which sets the output extension. The commit button works in two phases picked by its own label:
 * first it converts and relabels itself on success, then it saves. Before saving it may first show
 * an ad-or-membership sheet that also loads a banner ad.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solladex.app.HiVideoPage;
import com.solladex.app.PhoApplication;
import com.solladex.app.R;
import com.solladex.app.ad.csj.CsjRewardVideoActivity;
import com.solladex.app.ad.csj.TTAdManagerHolder;
import com.solladex.app.ad.gdt.GdtRewardVideoActivity;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.CmdUtil;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.entity.User;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.base.util.FileUtils;
import com.solladex.base.util.StringUtil;
import com.solladex.ui.custom.recycler.WrapContentLinearLayoutManager;
import com.solladex.ui.custom.recycler.base.BaseQuickAdapter;
import com.solladex.ui.custom.recycler.base.BaseViewHolder;
import com.socks.library.KLog;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.util.ArrayList;
import java.util.List;

public class VideoFormatPage extends HiVideoPage {
    JzvdStd mVideoView;
    TextView btnCommit;
    TextView formatName;

    String path;
    /**
     * Name of the latest converted file inside outPath; it is empty until a conversion starts, and
     * the save branch copies outPath + outName.
     */
    String outName = "";
    String outPath = FileUtils.getCamCacheDirectory();
    /**
     * Target extensions shown in the chooser sheet; a clicked row's position indexes straight into
     * this list.
     */
    private List<String> formatList = new ArrayList<>();

    public VideoFormatPage(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.frame_video_format, null);
        ButterKnife.bind(this, rootView);

        // The source video comes from the "path" bundle entry, so mBundle must be set before the
        // content view is built; without that key path is null.
        path = mBundle.getString("path");

        // Only the playback controls stay visible; the battery/time, back and fullscreen controls
        // are hidden.
        mVideoView.batteryTimeLayout.setVisibility(View.GONE);
        mVideoView.backButton.setVisibility(View.GONE);
        mVideoView.fullscreenButton.setVisibility(View.GONE);
        mVideoView.setUp(path, "", 1);
        // Glide decodes a preview from the video path into the player's thumbnail, center-cropped,
        // with a gray placeholder while it loads and caching at all disk levels.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.color.gray)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(getContext()).load(path).apply(options).into(mVideoView.thumbImageView);
        mVideoView.requestFocus();

        // Cleared first so that building the content view again does not duplicate the six
        // entries.
        formatList.clear();
        formatList.add("mp4");
        formatList.add("m4v");
        formatList.add("mkv");
        formatList.add("mov");
        formatList.add("avi");
        formatList.add("flv");
        return rootView;
    }

    public void onViewClicked(View view) {
        // The commit button and the format chooser are both bound to this handler, so the view id
        // picks the action.
        switch (view.getId()) {
            case R.id.btn_commit:
                // With no signed-in user, the tap only opens login; the user must tap again
                // afterwards.
                User user = HiManager.getBean(InfoCache.class).getUserInfo();
                if (user == null) {
                    ActivityUtil.launchLoginActivity();
                    return;
                }
                // The label selects the phase: it reads the save label only after onFinish below
                // has set it, so earlier taps convert and later taps save.
                if (TextUtils.equals(btnCommit.getText().toString(), "保存到本地")) {
                    ChannelInfo channelInfo = HiManager.getBean(InfoCache.class).getChannelInfo();
                    long user_end_time = StringUtil.timeToStamp(user.getUser_end_time());
                    // Example of the gate below: an expired member with the counter at its default
                    // of 10, no grant set, and either no channel info or open_pay other than 0
                    // gets the sheet. A running membership, a counter of 0, open_pay equal to 0 or
                    // a set grant goes straight to the copy.
                    int num = HiManager.getBean(SharedPrefManager.class).getIntByKey("ad_all_num", 10);
                    // 非会员且未获授权时，先弹出看广告/开会员的选择
                    if (!PhoApplication.isAllow && num > 0 && (channelInfo == null || channelInfo.getOpen_pay() != 0) && user_end_time <= System.currentTimeMillis()) {
                        showBottomView();
                    } else {
                        // Copies the converted file from the cache directory into the camera
                        // directory under the same name, then clears the grant so that it covers
                        // only one save.
                        FileUtils.copyFile(getContext(), outPath + outName, FileUtils.getCameraDirectory(), outName);
                        Util.showToastTip("已保存到系统相册");
                        PhoApplication.isAllow = false;
                    }
                } else {
                    openProgressDialog();
                    String type = formatName.getText().toString();
                    // The extension comes from the chooser's text: choosing mkv at 123456 ms gives
                    // format123456.mkv. Each new run overwrites outName, so a save uses the latest
                    // output.
                    outName = "format" + System.currentTimeMillis() + "." + type;
                    String[] command = CmdUtil.changeFormat(path, outPath + outName);
                    // The subscriber is kept in the base page's mSubscriber field; its callbacks
                    // drive the progress dialog and the player.
                    RxFFmpegInvoke.getInstance()
                            .runCommandRxJava(command)
                            .subscribe(mSubscriber = new RxFFmpegSubscriber() {
                                @Override
                                public void onFinish() {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.cancel();
                                    }
                                    showDialog("处理成功");
                                    // The new label switches the next commit tap to the save
                                    // branch; the player and thumbnail then show the converted
                                    // file.
                                    btnCommit.setText("保存到本地");
                                    mVideoView.setUp(outPath + outName, "", 1);
                                    RequestOptions options = new RequestOptions()
                                            .centerCrop()
                                            .placeholder(R.color.gray)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                                    Glide.with(getContext()).load(outPath + outName).apply(options).into(mVideoView.thumbImageView);
                                    mVideoView.requestFocus();
                                }

                                @Override
                                public void onProgress(int progress, long progressTime) {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.setProgress(progress);
                                        // Elapsed seconds are measured from startTime, so 42000 ms
                                        // gives 42 seconds; loading the banner ad also resets
                                        // startTime.
                                        String timeStr = Util.convertSecondsToTime((System.currentTimeMillis() - startTime) / 1000);
                                        mProgressDialog.setMessage("耗时" + timeStr + "秒");
                                    }
                                }

                                // Cancellation and errors only close the dialog and report; the
                                // label stays the same, so the next tap converts again.
                                @Override
                                public void onCancel() {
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
                break;
            case R.id.choose_format:
                showFormatSheet();
                break;
        }
    }

    /**
     * Shows a bottom sheet listing formatList. Picking a row writes that extension into formatName
     * and closes the sheet, so the next conversion uses it.
     */
    public void showFormatSheet() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.bottom_list_format, null);
        final BottomSheetDialog bottomDialog = new BottomSheetDialog(mActivity);
        bottomDialog.setContentView(contentView);

        RecyclerView recyclerView = contentView.findViewById(R.id.list);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        BaseFormatAdapter baseAdapter = new BaseFormatAdapter(formatList);
        recyclerView.setAdapter(baseAdapter);
        baseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String format = formatList.get(position);
                formatName.setText(format);
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }

    private FrameLayout mBannerContainer;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;

    /**
     * The sheet shown before a save. It is not cancelable, so back presses and outside taps leave
     * it open; only close, watch ad or open VIP dismiss it.
     */
    private void showBottomView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_ad_layout, null);
        mBannerContainer = contentView.findViewById(R.id.banner_container);
        ImageView ivClose = contentView.findViewById(R.id.close);
        TextView watchAd = contentView.findViewById(R.id.watch_ad);
        TextView openVip = contentView.findViewById(R.id.open_vip);

        final BottomSheetDialog bottomDialog = new BottomSheetDialog(mActivity);
        bottomDialog.setContentView(contentView);
        bottomDialog.setCancelable(false);
        bottomDialog.show();

        watchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored flag switches the reward provider on each tap: true, the default,
                // opens the Csj activity and false opens the Gdt one. The inverted value is saved
                // for the next tap.
                boolean isCsj = HiManager.getBean(SharedPrefManager.class).getBooleanByKey("ad_rd_num", true);
                if (isCsj) {
                    ActivityUtil.launchActivity(getContext(), CsjRewardVideoActivity.class);
                }else{
                    ActivityUtil.launchActivity(getContext(), GdtRewardVideoActivity.class);
                }

                isCsj = !isCsj;
                HiManager.getBean(SharedPrefManager.class).saveBooleanValue("ad_rd_num", isCsj);
                bottomDialog.dismiss();
            }
        });

        openVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.launchActivity(getContext(), BuyVipFrame.class);
                bottomDialog.dismiss();
            }
        });

        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getContext());

        // mTTAdNative must already exist here, because loadBannerAd makes its request through it.
        loadBannerAd("YOUR_BANNER_CODE_ID");

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * Requests one banner express ad for codeId, with deep links allowed and an accepted size of
     * 600 by 90; results arrive through the listener.
     */
    private void loadBannerAd(String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(600, 90)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On failure the container is emptied, so no old banner stays in the sheet.
                mBannerContainer.removeAllViews();
                KLog.i("----------  message" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty result leaves the container as it is.
                if (list == null || list.size() == 0) {
                    return;
                }
                mTTAd = list.get(0);
                // Only the first ad is used, and it rotates every 30 seconds (30 * 1000 ms). Its
                // listener is bound before render so that the render callbacks are caught, and
                // startTime is reset to time the render.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });

    }


    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                // The rendered view replaces anything already in the container; the null check
                // covers the case where showBottomView never set the container.
                if (mBannerContainer != null) {
                    mBannerContainer.removeAllViews();
                    mBannerContainer.addView(view);
                }
            }
        });
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

    }

    /**
     * The page shows no empty-state view and runs no load task, so the loading hooks below do
     * nothing.
     */
    @Override
    protected boolean isShowEmptyView() {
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

    /**
     * Adapter for the format sheet; each row shows one extension string in item_format_str.
     */
    public class BaseFormatAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public BaseFormatAdapter(List<String> data) {
            super(R.layout.item_format, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.item_format_str, item);
        }
    }

}
