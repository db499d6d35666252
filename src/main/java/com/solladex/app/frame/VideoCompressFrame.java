/*
 * Activity that hosts VideoCompressPage: it hands the page the intent extras, initializes its base
 * view, sets it as content and supplies the toolbar title.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class VideoCompressFrame extends HiToolbarFrame {

    VideoCompressPage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = new VideoCompressPage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        setContentView(mPage);
    }

    @Override
    protected String getActionBarCenterTitle() {
        return "视频压缩";
    }

}
