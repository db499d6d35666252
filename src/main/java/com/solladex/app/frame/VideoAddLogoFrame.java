/*
 * A thin activity around VideoAddLogoPage. onCreate builds the page from the intent extras and
 * makes it the content view, and onActivityResult passes every result on to it. mPage is set in
 * onCreate, before any result can arrive.
 */
package com.solladex.app.frame;

import android.content.Intent;
import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

/**
 * Activity hosting VideoAddLogoPage, which reads the "path" extra.
 */
public class VideoAddLogoFrame extends HiToolbarFrame {

    VideoAddLogoPage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page reads the "path" extra while building its view, so the bundle comes first.
        mPage = new VideoAddLogoPage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        // The page itself becomes the content view, after initBaseView has already built its view.
        setContentView(mPage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward results so the image picker's request 188 reaches the page.
        mPage.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getActionBarCenterTitle() {
        // Title shown in the centre of the toolbar.
        return "视频加水印";
    }
}
