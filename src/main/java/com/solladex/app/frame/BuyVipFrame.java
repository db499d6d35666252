/*
 * Hosts a BuyVipPage under a toolbar titled 会员中心. The page gets the intent extras and builds its
 * views through initBaseView before it is set as the content view.
 */
package com.solladex.app.frame;

import android.os.Bundle;

import com.solladex.ui.base.HiToolbarFrame;

public class BuyVipFrame extends HiToolbarFrame {

    BuyVipPage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = new BuyVipPage(this);
        mPage.setBundle(getIntent().getExtras());
        mPage.initBaseView();
        setContentView(mPage);
    }

    @Override
    protected String getActionBarCenterTitle() {
        return "会员中心";
    }
}
