/*
 * Activity that hosts a VideoConcatPage under the given title. onCreate builds the page, hands it
 * the intent extras, initializes it and then sets it as the content view.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class VideoConcatFrame extends HiToolbarFrame {
    @Override
    protected String getActionBarCenterTitle() {
        return "视频合成";
    }

    VideoConcatPage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = new VideoConcatPage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        setContentView(mPage);
    }
}
