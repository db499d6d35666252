/*
 * Activity that hosts a VideoMP4Page under a "Video extraction" toolbar title; it gives the page
 * its intent extras before initBaseView and then shows the page as content.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class VideoMP4Frame extends HiToolbarFrame {

    VideoMP4Page mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPage = new VideoMP4Page(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        setContentView(mPage);
    }

    @Override
    protected String getActionBarCenterTitle() {
        return "视频提取";
    }
}
