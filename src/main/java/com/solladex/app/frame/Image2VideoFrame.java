/*
 * Activity that builds an Image2VideoPage, hands it the intent extras, initialises its views and
 * shows it as content under a toolbar with a fixed center title.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class Image2VideoFrame extends HiToolbarFrame {

    Image2VideoPage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = new Image2VideoPage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        setContentView(mPage);
    }

    @Override
    protected String getActionBarCenterTitle() {
        return "图片转视频";
    }

}
