/*
 * Converts between pixels and density-independent pixels and reports screen size, all from the
 * context's current display metrics.
 */
package com.solladex.base.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class DensityUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = metrics(context);
        // density is pixels per dp, so 1080 px at density 3.0 gives 360 dp.
        return dm.widthPixels / dm.density;
    }

    public static int getScreenWidthInPx(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float px2dip(Context context, int pxValue) {
        return pxValue / metrics(context).density;
    }

    public static int dip2px(Context context, int dpValue) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5, giving
        // 28 rather than 27.
        return (int) (dpValue * metrics(context).density + 0.5f);
    }
}
