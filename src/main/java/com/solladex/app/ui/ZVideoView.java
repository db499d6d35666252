/*
 * A plain VideoView subclass with the two standard constructors, so layouts can name it; it adds
 * no behaviour.
 */
package com.solladex.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video player of the tool pages (a VideoView declared in their layouts).
 */
public class ZVideoView extends VideoView {

    public ZVideoView(Context context) {
        super(context);
    }

    public ZVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
