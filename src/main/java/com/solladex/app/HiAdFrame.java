/*
 * Initialises both ad SDKs with this frame as the context: initAd starts the CSJ holder and then
 * GDT, while initTTAD starts only the CSJ holder.
 */
package com.solladex.app;

import android.content.Context;

import com.solladex.app.ad.ADConstants;
import com.solladex.app.ad.csj.TTAdManagerHolder;
import com.solladex.ui.base.HiBaseFrame;
import com.qq.e.comm.managers.GDTAdSdk;

public class HiAdFrame extends HiBaseFrame {

    public void initAd() {
        TTAdManagerHolder.init(this);
        gdtConfig(this);
    }

    public void initTTAD() {
        TTAdManagerHolder.init(this);
    }

    public void gdtConfig(Context context) {
        GDTAdSdk.init(context, ADConstants.GDT_APP_ID);
    }
}
