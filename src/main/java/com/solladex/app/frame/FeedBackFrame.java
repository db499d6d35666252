/*
 * Hosts a FeedBackPage under a toolbar titled 意见反馈, handing it the intent extras and building its
 * views before setting it as the content view.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class FeedBackFrame extends HiToolbarFrame {

    FeedBackPage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = new FeedBackPage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        setContentView(mPage);
    }


    @Override
    protected String getActionBarCenterTitle() {
        return "意见反馈";
    }
}
