/*
 * Short-lived screen that WeChat opens with its reply. Every incoming intent, first or new, goes
 * to the shared WeChat API, which calls onResp on this object. The screen closes in every case, so
 * it never stays visible. A login success reaches the pages through GlobalHandler; any other
 * answer only clears the loading dialog.
 */
package com.solladex.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.solladex.app.PhoApplication;
import com.solladex.app.util.LoginHelper;
import com.solladex.base.GlobalHandler;
import com.solladex.base.HiManager;
import com.solladex.base.http.subscribers.BaseSubscriber;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat delivers its answers here. A successful login answer is handed on as GlobalHandler
 * message 5003 with the auth code; then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent that is not WeChat's answer has nothing to wait for.
        if (!PhoApplication.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the instance is reused, and the new intent is the
        // one handled.
        setIntent(intent);
        if (!PhoApplication.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any other response type, even a successful one, also takes the dismiss branch.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Message msg = Message.obtain();
            msg.what = LoginHelper.MSG_WX_LOGIN;
            msg.obj = ((SendAuth.Resp) resp).code;
            HiManager.getBean(GlobalHandler.class).sendMessage(msg);
        } else {
            // Refused or cancelled: the loading view put up for the login goes away.
            BaseSubscriber.dismissLoading();
        }
        finish();
    }
}
