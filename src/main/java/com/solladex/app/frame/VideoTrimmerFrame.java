/*
 * Shows a VideoTrimmerPage as the screen's content under a toolbar with the trimming title. The
 * launching intent's extras are handed to the page, and the page is initialized before it becomes
 * the content view.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class VideoTrimmerFrame extends HiToolbarFrame {
    VideoTrimmerPage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = new VideoTrimmerPage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();

        setContentView(mPage);
    }

    @Override
    protected String getActionBarCenterTitle() {
        return "视频剪裁";
    }
}
