package com.solladex.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.solladex.app.R;
import com.solladex.app.util.LoginHelper;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.User;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.LoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.ui.base.HiLoadablePage;
import com.solladex.ui.base.HiToolbarFrame;
import com.tencent.tauth.Tencent;

/**
 * Login screen opened by the tools for a user who is not logged in: the same WeChat / QQ choice as
 * the mine page's sheet. Closes once the server has logged the user in.
 */
public class LoginFrame extends HiToolbarFrame {

    private LoginHelper loginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginHelper = new LoginHelper(this);
        LoginPage page = new LoginPage(this, loginHelper);
        page.setBundle(getIntent().getExtras());
        page.initBaseView();
        setContentView(page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getActionBarCenterTitle() {
        return "登录";
    }

    /**
     * The page of the login screen. Being a page, it receives the GlobalHandler login answers
     * (5003 WeChat code, 5004 QQ) and logs in with them.
     */
    private static class LoginPage extends HiLoadablePage {

        private final LoginHelper loginHelper;
        /**
         * Time in milliseconds of the last accepted tap on either icon; a tap within 700 ms of it
         * is ignored.
         */
        private long mLasttime;

        LoginPage(Activity activity, LoginHelper loginHelper) {
            super(activity);
            this.loginHelper = loginHelper;
        }

        @Override
        protected View createContentView() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_login_layout, null);
            ImageView wx = (ImageView) view.findViewById(R.id.wx);
            wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - mLasttime < 700) {
                        return;
                    }
                    mLasttime = System.currentTimeMillis();
                    if (Util.isWeixinAvilible(mActivity)) {
                        showLoadingView();
                        loginHelper.loginWX();
                    } else {
                        Util.showToastTip("请安装微信客户端");
                    }
                }
            });
            ImageView qq = (ImageView) view.findViewById(R.id.qq);
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - mLasttime < 700) {
                        return;
                    }
                    mLasttime = System.currentTimeMillis();
                    if (Util.isQQClientAvailable(mActivity)) {
                        showLoadingView();
                        loginHelper.loginQQ();
                    } else {
                        Util.showToastTip("请安装QQ客户端");
                    }
                }
            });
            return view;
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
                            onLoggedIn(record);
                        }
                    }), code);
                    break;
                case LoginHelper.MSG_QQ_LOGIN:
                    // qq登录，使用所得到的access_token和openId
                    Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
                    HiManager.getBean(CommonMethods.class).loginByQQApp(new LoadingSubscriber<>(new SubscriberOnNextListener<User>() {
                        @Override
                        public void onNext(User record) {
                            onLoggedIn(record);
                        }
                    }), tencent.getAccessToken(), tencent.getOpenId());
                    break;
                default:
                    break;
            }
        }

        /** Keeps the session the server gave, then closes the login screen. */
        private void onLoggedIn(User record) {
            HiManager.getBean(InfoCache.class).setUserInfo(record);
            HiManager.getBean(SharedPrefManager.class).saveStringValue("token", record.getToken());
            finish();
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
    }
}
