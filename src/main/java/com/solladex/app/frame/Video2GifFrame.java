/*
 * Hosts a Video2GifPage as the screen's whole content. The page receives this activity's intent
 * extras and builds its base view before being set as the content view.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class Video2GifFrame extends HiToolbarFrame {
    Video2GifPage mPage;

    @Override
    protected String getActionBarCenterTitle() {
        return "视频转GIF";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = new Video2GifPage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        setContentView(mPage);
    }
}
