/*
 * Replaces the action bar title with centred single-line text from getActionBarCenterTitle and
 * shows the up arrow; pressing the arrow finishes the activity.
 */
package com.solladex.ui.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Activity with an action bar showing a centred title and a back arrow that closes it.
 */
public class HiToolbarFrame extends HiBaseFrame {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the theme has no action bar; the activity then shows no title.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            TextView titleView = new TextView(actionBar.getThemedContext());
            // Read once in onCreate, so a subclass must return its title by then; later changes
            // are not shown.
            titleView.setText(getActionBarCenterTitle());
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine(true);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // MATCH_PARENT with centre gravity lets the text span the bar, so it is centred across
            // its full width.
            actionBar.setCustomView(titleView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // setDisplayOptions replaces all flags, so the default title is hidden and only the
            // custom view and the up arrow remain.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        }
    }

    /** 标题栏居中显示的标题 */
    protected String getActionBarCenterTitle() {
        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the up arrow reports.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
