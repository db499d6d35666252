/*
 * Root activity type of the app's screens; it adds only a swipe-to-close switch on top of the
 * permission handling it inherits.
 */
package com.solladex.ui.base;

import com.solladex.ui.base.permission.PermissionActivity;

/**
 * Base of every activity of the app.
 */
public class HiBaseFrame extends PermissionActivity {

    /**
     * Whether the activity may be closed by a swipe. No swipe-back is built; screens that must not
     * be left this way (splash, reward video) override it with false.
     */
    protected boolean supportSlideBack() {
        return true;
    }
}
