/*
 * Activity that shows a VideoSpeedPage under a toolbar titled 视频变速; onCreate builds the page,
 * hands it the launching intent's extras, initialises its views and only then sets it as the
 * content.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class VideoSpeedFrame extends HiToolbarFrame {
    VideoSpeedPage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = new VideoSpeedPage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        setContentView(mPage);
    }


    @Override
    protected String getActionBarCenterTitle() {
        return "视频变速";
    }
}
