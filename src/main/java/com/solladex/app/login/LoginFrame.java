/*
 * onCreate makes a LoginHelper tied to this activity, hands it to an inner LoginPage and shows
 * that page. onActivityResult forwards results to the same helper, which is why the helper is kept
 * as a field. The page starts a login through the helper when an icon is tapped. Separately, it
 * polls InfoCache and finishes the screen as soon as a user record appears, whatever code set it.
 */
package com.solladex.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.solladex.app.R;
import com.solladex.app.util.LoginHelper;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.ui.base.HiLoadablePage;
import com.solladex.ui.base.HiToolbarFrame;

/**
 * Login screen opened by the tools for a user who is not logged in: the same WeChat / QQ choice as
 * the mine page's sheet. Closes once the mine page has logged the user in with the answer.
 */
public class LoginFrame extends HiToolbarFrame {

    /**
     * Used both by the page, to start a login, and by onActivityResult, to receive the client's
     * answer. It is created in onCreate, so it exists before any result arrives.
     */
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
        // Every result is handed to the helper unfiltered.
        loginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getActionBarCenterTitle() {
        return "登录";
    }

    /**
     * The page of the login screen. The login answers (5003 WeChat code, 5004 QQ) go through
     * GlobalHandler to the mine page of the main tab below, which logs in with them; so that one
     * answer makes one login request, this page sends none and only waits for the user.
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
            ImageView wx = view.findViewById(R.id.wx);
            wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window is shared by both icons. With taps at 1000 ms and 1500 ms, the
                    // second is dropped (500 < 700), while a tap at 1800 ms goes through.
                    // mLasttime starts at 0, so the first tap always passes.
                    if (System.currentTimeMillis() - mLasttime < 700) {
                        return;
                    }
                    // Recorded before the client check, so a tap that only shows the install toast
                    // also starts the 700 ms window.
                    mLasttime = System.currentTimeMillis();
                    if (Util.isWeixinAvilible(mActivity)) {
                        // Nothing in this page hides the loading view again; it stays up until the
                        // screen closes.
                        showLoadingView();
                        loginHelper.loginWX();
                    } else {
                        Util.showToastTip("请安装微信客户端");
                    }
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
                    if (Util.isQQClientAvailable(mActivity)) {
                        showLoadingView();
                        loginHelper.loginQQ();
                    } else {
                        Util.showToastTip("请安装QQ客户端");
                    }
                }
            });
            // Starts the check loop on the page's queue; the loop ends only when finish is called.
            post(closeWhenLoggedIn);
            return view;
        }

        /**
         * Closes the screen once a user is logged in, checking every 100 ms while it is attached.
         */
        private final Runnable closeWhenLoggedIn = new Runnable() {
            @Override
            public void run() {
                if (HiManager.getBean(InfoCache.class).getUserInfo() != null) {
                    finish();
                } else {
                    // Re-posting this same instance keeps exactly one pending check at a time.
                    postDelayed(this, 100);
                }
            }
        };

        @Override
        protected boolean isNeedLoadTask() {
            // Nothing is fetched on open; the view is ready as soon as it is created.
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
