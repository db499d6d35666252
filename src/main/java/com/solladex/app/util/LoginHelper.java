/*
 * Runs third-party sign-in for one Activity. loginWX sends a WeChat auth request through the
 * application's shared API object. loginQQ opens the Tencent login screen, whose result reaches
 * mQQListener only if the host forwards it through onActivityResult. Each path ends in one of two
 * ways: a GlobalHandler message, or a dismissed shared loading dialog plus a toast. Callers that
 * show loading before a login starts rely on one of these to take it down.
 */
package com.solladex.app.util;

import android.app.Activity;
import android.content.Intent;

import com.solladex.app.PhoApplication;
import com.solladex.base.GlobalHandler;
import com.solladex.base.HiManager;
import com.solladex.base.http.subscribers.BaseSubscriber;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Starts a WeChat or QQ sign-in. The answers come back as GlobalHandler messages: 5003 (WeChat,
 * obj = the auth code, sent by WXEntryActivity) and 5004 (QQ, the token and openid are then read
 * from Tencent); the attached pages log in with them.
 */
public class LoginHelper {

    public static final int MSG_WX_LOGIN = 5003;
    public static final int MSG_QQ_LOGIN = 5004;
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private final Activity mActivity;
    private final Tencent mTencent;

    /**
     * One listener serves both loginQQ and onActivityResult, so the answer reaches the same
     * callbacks whichever route Tencent uses.
     */
    private final IUiListener mQQListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            HiManager.getBean(GlobalHandler.class).sendEmptyMessage(MSG_QQ_LOGIN);
        }

        @Override
        public void onError(UiError error) {
            // The caller may have put up the loading view before the login started.
            BaseSubscriber.dismissLoading();
            Util.showToastTip("QQ登录失败");
        }

        @Override
        public void onCancel() {
            BaseSubscriber.dismissLoading();
            Util.showToastTip("已取消QQ登录");
        }
    };

    public LoginHelper(Activity activity) {
        mActivity = activity;
        // One Tencent instance per helper, created with this activity.
        mTencent = Tencent.createInstance(QQ_APP_ID, activity);
    }

    /**
     * Asks WeChat for an auth code; WXEntryActivity receives the answer. When WeChat cannot be
     * asked, the loading view is taken down again.
     */
    public void loginWX() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The current time makes each request's state value different.
        req.state = "solladex_login_" + System.currentTimeMillis();
        if (!PhoApplication.api.sendReq(req)) {
            BaseSubscriber.dismissLoading();
            Util.showToastTip("微信登录失败");
        }
    }

    public void loginQQ() {
        mTencent.login(mActivity, "all", mQQListener);
    }

    /** QQ answers through the activity result of its login screen. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host Activity must call this from its own onActivityResult. Without it the listener
        // never hears the QQ result, and the loading view stays up.
        Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener);
    }

    public void loginOut() {
        mTencent.logout(mActivity);
    }
}
