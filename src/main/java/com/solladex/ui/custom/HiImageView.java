/*
 * Image view, created from a layout, that hands a URL to Glide, which fetches and decodes it off
 * the main thread and sets the result.
 */
package com.solladex.ui.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * ImageView that loads its picture from a URL.
 */
public class HiImageView extends AppCompatImageView {

    public HiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads url into this view; an empty url leaves the view as it is. */
    public void asyncLoadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Glide is bound to this view's context, so the request follows that activity's lifecycle.
        Glide.with(getContext()).load(url).into(this);
    }
}
