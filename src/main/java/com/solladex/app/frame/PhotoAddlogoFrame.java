/*
 * Hosts a PhotoAddlogoPage as the activity's whole content view. onCreate builds the page, gives
 * it the launching intent's extras and initializes it. Activity results are passed on to the page,
 * and the toolbar shows a fixed centered title.
 */
package com.solladex.app.frame;

import android.content.Intent;
import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class PhotoAddlogoFrame extends HiToolbarFrame {

    PhotoAddlogoPage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = new PhotoAddlogoPage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        setContentView(mPage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page starts the picker with request code 188 from its own click handler, so without
        // this forwarding the picked image would never become a sticker.
        mPage.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getActionBarCenterTitle() {
        return "图片加水印";
    }

}
