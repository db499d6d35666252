/*
 * Shows the service agreement by loading a bundled HTML asset into a WebView, once the layout is
 * set and the views are bound in onCreate.
 */
package com.solladex.app.frame;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.solladex.app.R;
import com.solladex.ui.base.HiToolbarFrame;

public class AgreementFrame extends HiToolbarFrame {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_agreement);
        ButterKnife.bind(this);
        loadHtmlData();

    }

    public void loadHtmlData() {
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings(); //获取webView的配置信息对象
        // Pages that declare no charset are decoded as UTF-8.
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.loadUrl("file:///android_asset/user_agreement.html");
    }

    @Override
    protected String getActionBarCenterTitle() {
        return "服务协议";
    }

}
