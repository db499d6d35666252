/*
 * Shows a privacy-policy page in a WebView. The activity binds its layout, then chooses the page
 * address from the app's channel id and loads it.
 */
package com.solladex.app.frame;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.solladex.app.R;
import com.solladex.app.util.AppChannelUtil;
import com.solladex.ui.base.HiToolbarFrame;

public class PrivacyFrame extends HiToolbarFrame {
    WebView webView;

    @Override
    protected String getActionBarCenterTitle() {
        return "隐私协议";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_agreement);
        ButterKnife.bind(this);
        loadHtmlData();
    }

    public void loadHtmlData(){
        String url = "";
        String channelId = AppChannelUtil.getChannelId();
        // Two channel ids get their own pages and any other id gets the default one. The equals
        // calls require getChannelId to return non-null.
        if (channelId.equals("xiaomi")){
            url = "http://app.example/m/XMspqsymf.html";
        }else if(channelId.equals("huawei")){
            url = "http://app.example/m/YHspqsy.html";
        }else {
            url = "http://app.example/m/spqsyJjrsYszc.html";
        }
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // UTF-8 is the fallback only for pages that do not declare their own encoding.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl(url);
    }
}
