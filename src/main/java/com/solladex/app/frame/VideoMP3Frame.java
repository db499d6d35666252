/*
 * Activity that hosts a VideoMP3Page under an "Audio extraction" toolbar title; it gives the page
 * its intent extras before calling initBaseView and sets the page as content.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class VideoMP3Frame extends HiToolbarFrame {

    VideoMP3Page mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPage = new VideoMP3Page(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        setContentView(mPage);
    }

    @Override
    protected String getActionBarCenterTitle() {
        return "音频提取";
    }
}
