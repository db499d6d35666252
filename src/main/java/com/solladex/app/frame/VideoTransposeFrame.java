/*
 * Shows a VideoTransposePage as the screen's content under a toolbar with the flip title. The
 * intent extras go to the page before initBaseView, because the page reads its source path from
 * that bundle.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class VideoTransposeFrame extends HiToolbarFrame {
    VideoTransposePage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = new VideoTransposePage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();

        setContentView(mPage);
    }

    @Override
    protected String getActionBarCenterTitle() {
        return "视频翻转";
    }
}
