/*
 * A LinearLayoutManager that passes its context, orientation and reverse flag straight to the
 * parent and adds nothing else.
 */
package com.solladex.ui.custom.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
