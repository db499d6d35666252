/*
 * Shows the personal page: avatar, nickname, paid-feature counters and a list of settings entries,
 * and handles login, logout and account deletion. createContentView inflates the layout, binds the
 * views and fills them through initData, which reads the cached user and channel info from
 * InfoCache. Each path that changes the cached user (refresh, WeChat or QQ login, logout,
 * deletion) ends by calling initData again so the views match the cache. Login starts from a
 * bottom sheet through LoginHelper. Results arrive through onActivityResult and as page messages
 * carrying LoginHelper's codes, and onHandlePageMessage then calls the server and stores the
 * returned user and token.
 */
package com.solladex.app.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solladex.app.R;
import com.solladex.app.ad.ADConstants;
import com.solladex.app.frame.AboutFrame;
import com.solladex.app.frame.AgreementFrame;
import com.solladex.app.frame.BuyVipFrame;
import com.solladex.app.frame.FeedBackFrame;
import com.solladex.app.frame.HiBannerAdPage;
import com.solladex.app.frame.PrivacyFrame;
import com.solladex.app.manager.UpdateManager;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.AppChannelUtil;
import com.solladex.app.util.LoginHelper;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.entity.User;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.LoadingSubscriber;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.ui.custom.HiImageView;
import com.tencent.tauth.Tencent;

/**
 * 我的界面
 */
public class UserInfoPage extends HiBannerAdPage {


    /**
     * These six view fields are filled by ButterKnife.bind in createContentView and set back to
     * null on unbind.
     */
    HiImageView noticeFavor;
    TextView noticeName;
    TextView socialSettingLogout;
    TextView useScore;
    RelativeLayout noticeBuyView;
    TextView useTime;
    /**
     * Time of the last accepted tap on either login sheet button; because both buttons share it, a
     * tap on one blocks the other for 700 ms.
     */
    private long mLasttime;
    private LoginHelper loginHelper;

    public UserInfoPage(Activity activity) {
        super(activity);
        loginHelper = new LoginHelper(activity);
    }

    @Override
    protected boolean isNeedLoadTask() {
        // Background loading is requested only while a user is cached, that is, while someone is
        // logged in.
        return HiManager.getBean(InfoCache.class).getUserInfo() != null;
    }
    /** 创建内容的view */
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_userinfo, null);

        // Binding must happen before initData, which dereferences every bound field.
        ButterKnife.bind(this, view);
        initData();

        // The interstitial ad is skipped when the channel id is "huawei".
        if (!AppChannelUtil.getChannelId().equals("huawei")) {
            loadInsertAD();
        }

        // mSwipeRefreshLayout is inherited; registering this page as its listener routes
        // pull-to-refresh gestures to the page's refresh handling.
        mSwipeRefreshLayout = view.findViewById(R.id.common_swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        return view;
    }

    private void initData() {
        // With no cached user the page shows the login prompt and hides the avatar, logout entry
        // and score; otherwise it loads the avatar image and nickname.
        User userInfo = HiManager.getBean(InfoCache.class).getUserInfo();
        if (userInfo == null) {
            noticeName.setText("请登录");
            noticeFavor.setVisibility(View.GONE);
            socialSettingLogout.setVisibility(View.GONE);
            useScore.setVisibility(View.GONE);
        } else {
            noticeFavor.setVisibility(View.VISIBLE);
            socialSettingLogout.setVisibility(View.VISIBLE);
            noticeFavor.asyncLoadImage(userInfo.getImage_url());
            noticeName.setText(userInfo.getNick_name());
            useScore.setVisibility(View.VISIBLE);
        }

        // All three paid-feature views are first hidden and only shown again when the channel has
        // open_pay == 1. This overrides the useScore visibility chosen above, so a logged-in user
        // on a channel with open_pay 0 sees the avatar and logout entry but no score, time or buy
        // entry.
        noticeBuyView.setVisibility(View.GONE);
        useScore.setVisibility(View.GONE);
        useTime.setVisibility(View.GONE);
        ChannelInfo channelInfo = HiManager.getBean(InfoCache.class).getChannelInfo();
        if (channelInfo != null && channelInfo.getOpen_pay() == 1) {
            noticeBuyView.setVisibility(View.VISIBLE);
            useScore.setVisibility(View.VISIBLE);
            useTime.setVisibility(View.VISIBLE);

            // When pay is open but nobody is logged in, the score and time views become visible
            // but keep whatever text they already held.
            if (userInfo != null) {
                useScore.setText("图片去水印次数：" + userInfo.getPic_score());
                // An empty or null end time shows blank text instead of an empty "VIP到期时间" label.
                if (userInfo.getUser_end_time() != null && !TextUtils.isEmpty(userInfo.getUser_end_time())) {
                    useTime.setText("VIP到期时间：" + userInfo.getUser_end_time());
                } else {
                    useTime.setText("");
                }
            }
        }
    }

    /** 需要刷新的事件 */
    @Override
    protected void loadingTask() {
        // The profile is refreshed from the server only while logged in; the response replaces the
        // cached user and redraws the page.
        if (HiManager.getBean(InfoCache.class).getUserInfo() != null) {
            HiManager.getBean(CommonMethods.class).getUserInfo(new NoLoadingSubscriber<>(new SubscriberOnNextListener<User>() {
                @Override
                public void onNext(User record) {
                    HiManager.getBean(InfoCache.class).setUserInfo(record);
                    initData();
                }
            }));
        }
        // The spinner is stopped right away, without waiting for the asynchronous profile
        // response.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void loadingMoreItemTask() {

    }

    @Override
    protected boolean isShowEmptyView() {
        // The page never shows the base class's empty view.
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded so LoginHelper can finish the third-party login flow it
        // started.
        loginHelper.onActivityResult(requestCode, resultCode, data);
    }

    public void onViewClicked(View view) {
        // Every bound view shares this handler, so each case is chosen by the id of the tapped
        // view.
        switch (view.getId()) {
            case R.id.notice_avatar_view:
                // Tapping the avatar opens the login sheet only when logged out; when logged in it
                // does nothing.
                if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
                    showNavigationBottomView();
                }
                break;
            case R.id.notice_privacy_view:
                ActivityUtil.launchActivity(getContext(), PrivacyFrame.class);
                break;
            case R.id.notice_agreement_view:
                ActivityUtil.launchActivity(getContext(), AgreementFrame.class);
                break;
            case R.id.notice_update_view:
                // Passes the activity and true to UpdateManager.update to start the update check.
                HiManager.getBean(UpdateManager.class).update(mActivity, true);
                break;
            case R.id.notice_feedback_view:
                ActivityUtil.launchActivity(getContext(), FeedBackFrame.class);
                break;
            case R.id.notice_qq_view:
                if (Util.isQQClientAvailable(getContext())) {
                    ChannelInfo channelInfo = HiManager.getBean(InfoCache.class).getChannelInfo();
                    String qq = ADConstants.qq;
                    if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getQq_im_account())) {
                        qq = channelInfo.getQq_im_account();
                    }
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The intent is started only if isValidIntent accepts it; otherwise the tap
                    // does nothing.
                    if (Util.isValidIntent(getContext(), intent)) {
                        getContext().startActivity(intent);
                    }
                } else {
                    Util.showToastTip("请先安装QQ");
                }
                break;
            case R.id.notice_buy_view:
                ActivityUtil.launchActivity(getContext(), BuyVipFrame.class);
                break;
            case R.id.notice_about_view:
                ActivityUtil.launchActivity(getContext(), AboutFrame.class);
                break;
            case R.id.notice_out_view:
                showOutDialog(mActivity);
                break;
            case R.id.social_setting_logout:
                // Logout needs a cached user; without one it shows a toast and returns before
                // touching any state.
                if (HiManager.getBean(InfoCache.class).getUserInfo() == null) {
                    // 请先登陆
                    Util.showToastTip("请先登陆账号");
                    return;
                }
                // The cache is cleared and the stored id and token are set to empty strings before
                // the page is redrawn in its logged-out state.
                HiManager.getBean(InfoCache.class).clearUserData();
                HiManager.getBean(SharedPrefManager.class).saveStringValue("id", "");
                HiManager.getBean(SharedPrefManager.class).saveStringValue("token", "");
                initData();
                // With no user but open_pay 1, initData leaves the counters visible, so they are
                // hidden again here after logout.
                useScore.setVisibility(View.GONE);
                useTime.setVisibility(View.GONE);
                loginHelper.loginOut();
                break;
        }
    }

    @Override
    public void onHandlePageMessage(Message msg) {
        super.onHandlePageMessage(msg);
        switch (msg.what) {
            case LoginHelper.MSG_WX_LOGIN:
                // 微信登录，使用所得到的code
                String code = (String) msg.obj;

                HiManager.getBean(CommonMethods.class).loginByWXApp(new LoadingSubscriber<>(new SubscriberOnNextListener<User>() {
                    @Override
                    public void onNext(User record) {
                        HiManager.getBean(InfoCache.class).setUserInfo(record);
                        HiManager.getBean(SharedPrefManager.class).saveStringValue("token", record.getToken());
                        initData();
                    }
                }), code);
                break;
            case LoginHelper.MSG_QQ_LOGIN:
                // qq登录，使用所得到的access_token和openId
                Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
                HiManager.getBean(CommonMethods.class).loginByQQApp(new LoadingSubscriber<>(new SubscriberOnNextListener<User>() {
                    @Override
                    public void onNext(User record) {
                        HiManager.getBean(InfoCache.class).setUserInfo(record);
                        HiManager.getBean(SharedPrefManager.class).saveStringValue("token", record.getToken());
                        initData();
                    }
                }), tencent.getAccessToken(), tencent.getOpenId());
                break;

            // Message code 5043 reloads the profile with a loading indicator, and unlike
            // loadingTask it also saves the returned token.
            case 5043:
                // 刷新用户信息
                HiManager.getBean(CommonMethods.class).getUserInfo(new LoadingSubscriber<>(new SubscriberOnNextListener<User>() {
                    @Override
                    public void onNext(User record) {
                        HiManager.getBean(InfoCache.class).setUserInfo(record);
                        initData();

                        HiManager.getBean(SharedPrefManager.class).saveStringValue("token", record.getToken());
                    }
                }));
                break;

            default:
                break;
        }
    }

    /**
     * Builds the account deletion confirmation dialog; the negative button only closes it.
     */
    public void showOutDialog(Activity con) {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        LayoutInflater inflater = LayoutInflater.from(con);
        View view = inflater.inflate(R.layout.dialog_out, null);
        builder.setView(view);
        builder.setNegativeButton(con.getResources().getString(R.string.back_up), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(con.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion needs a cached user, whose id is sent as a string.
                final User user = HiManager.getBean(InfoCache.class).getUserInfo();
                if (user == null) {
                    // 请先登陆
                    Util.showToastTip("请先登陆账号");
                    return;
                }

                HiManager.getBean(CommonMethods.class).deleteUser(new LoadingSubscriber<>(new SubscriberOnNextListener<Object>() {
                    @Override
                    public void onNext(Object record) {
                        Util.showToastTip("注销成功");
                    }
                }), user.getId() + "");
                // Local user data is cleared as soon as the delete request is sent, without
                // waiting for onNext; the success toast appears only when the server answers.
                HiManager.getBean(InfoCache.class).clearUserData();
                HiManager.getBean(SharedPrefManager.class).saveStringValue("id", "");
                HiManager.getBean(SharedPrefManager.class).saveStringValue("token", "");
                initData();
                loginHelper.loginOut();
                useScore.setVisibility(View.GONE);
                useTime.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showNavigationBottomView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_login_layout, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        ImageView wx = view.findViewById(R.id.wx);
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 700 ms of the last accepted tap on either login button are ignored.
                if (System.currentTimeMillis() - mLasttime < 700) {
                    return;
                }
                mLasttime = System.currentTimeMillis();
                // The WeChat login starts only if the client is installed; otherwise a toast asks
                // the user to install it. The sheet is dismissed in both cases.
                if (Util.isWeixinAvilible(mActivity)) {
                    showLoadingView();
                    loginHelper.loginWX();
                } else {
                    Util.showToastTip("请安装微信客户端");
                }
                dialog.dismiss();
            }
        });
        ImageView qq = view.findViewById(R.id.qq);
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - mLasttime < 700) {
                    return;
                }
                mLasttime = System.currentTimeMillis();
                // Same flow for QQ: it checks that the client is installed, shows the loading view
                // and starts the QQ login.
                if (Util.isQQClientAvailable(mActivity)) {
                    showLoadingView();
                    loginHelper.loginQQ();
                } else {
                    Util.showToastTip("请安装QQ客户端");
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


}
