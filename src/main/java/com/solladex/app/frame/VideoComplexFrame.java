/*
 * Activity that hosts VideoComplexPage: it passes the intent extras to the page, builds the page's
 * base view, uses it as content and sets the toolbar title.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class VideoComplexFrame extends HiToolbarFrame {

    VideoComplexPage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = new VideoComplexPage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        setContentView(mPage);
    }

    @Override
    protected String getActionBarCenterTitle() {
        return "视频拼接";
    }

}
