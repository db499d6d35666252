/*
 * Hosts a PhotoDelogoPage as the activity's content, built from the launching intent's extras
 * under a fixed centered toolbar title. Unlike the add-logo host, it passes on no activity
 * results.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class PhotoDelogoFrame extends HiToolbarFrame {

    PhotoDelogoPage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = new PhotoDelogoPage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        setContentView(mPage);
    }


    @Override
    protected String getActionBarCenterTitle() {
        return "图片去水印";
    }
}
