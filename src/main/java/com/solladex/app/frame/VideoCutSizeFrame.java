/*
 * Activity that hosts a VideoCutSizePage under the given title. The page gets the intent extras
 * and initBaseView before it becomes the content view.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class VideoCutSizeFrame extends HiToolbarFrame {
    @Override
    protected String getActionBarCenterTitle() {
        return "视频裁剪";
    }

    VideoCutSizePage mPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = new VideoCutSizePage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        setContentView(mPage);
    }

}
