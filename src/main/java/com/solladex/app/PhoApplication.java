/*
 * Process-wide setup that runs before any activity: onCreate fills the statics that other screens
 * read directly. Any code that uses api or a HiManager bean relies on it having run first.
 */
package com.solladex.app;

import android.app.Application;

import com.solladex.base.HiManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The application: resets the shared singletons and registers the app with WeChat.
 */
public class PhoApplication extends Application {

    /**
     * One-shot pass set by a watched reward video; the next gated action uses it up.
     */
    public static boolean isAllow;
    /**
     * WeChat entry used for login (SendAuth) and pay (PayReq).
     */
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that later code can look beans up through HiManager.getBean.
        HiManager.init(this);
        // Cleared on every process start, so a reward pass never outlives a restart.
        isAllow = false;
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }
}
