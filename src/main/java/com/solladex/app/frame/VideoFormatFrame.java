/*
 * Hosts a VideoFormatPage inside a toolbar screen titled "格式转换" (format conversion). It passes the
 * intent extras to the page before initializing it and setting it as the content view.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class VideoFormatFrame extends HiToolbarFrame {


    VideoFormatPage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = new VideoFormatPage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        setContentView(mPage);
    }

    @Override
    protected String getActionBarCenterTitle() {
        return "格式转换";
    }
}
