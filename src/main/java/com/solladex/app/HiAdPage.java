/*
 * Gives loadable pages an initAd that starts the CSJ holder and then the GDT SDK, both with the
 * page's context; GDT is started with GDT_APP_ID from ADConstants.
 */
package com.solladex.app;

import android.app.Activity;
import android.content.Context;

import com.solladex.app.ad.ADConstants;
import com.solladex.app.ad.csj.TTAdManagerHolder;
import com.solladex.ui.base.HiLoadablePage;
import com.qq.e.comm.managers.GDTAdSdk;

public abstract class HiAdPage extends HiLoadablePage {

    public HiAdPage(Activity activity) {
        super(activity);
    }

    public void initAd() {
        TTAdManagerHolder.init(getContext());
        gdtConfig(getContext());
    }

    private void gdtConfig(Context context) {
        GDTAdSdk.init(context, ADConstants.GDT_APP_ID);
    }
}
