/*
 * AlertDialog built on an activity with nothing added; a caller sets its view and shows it.
 */
package com.solladex.ui.custom;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * A dialog that shows the view given by setView (an AlertDialog with no title and no buttons).
 */
public class CustomDialog extends AlertDialog {

    public CustomDialog(Activity activity) {
        super(activity);
    }
}
