/*
 * An activity with a fixed centre title that hosts a VideoDelogoPage as its whole content, handing
 * it the launching intent's extras before building its base view.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class VideoDelogoFrame extends HiToolbarFrame {

    VideoDelogoPage mPage;

    @Override
    protected String getActionBarCenterTitle() {
        return "视频去水印";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage=new VideoDelogoPage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        setContentView(mPage);
    }
}
