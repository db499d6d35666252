/*
 * Connects a PhotoAddlogoPage to its inflated layout. bind finds the image view, the commit button
 * and the sticker view by id, casts them and stores them in the target's fields. It also sends
 * clicks on the commit button and on the text and image watermark views to the target's one
 * onViewClicked handler, through debouncing listeners. unbind clears only the three stored fields;
 * the click listeners stay on the views.
 */
package com.solladex.app.frame;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;
import com.xiaopo.flying.sticker.StickerView;

/**
 * 注意此处还有一个泛型就是Page本身；
 */
public class PhotoAddlogoPage$$ViewBinder<T extends PhotoAddlogoPage> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if source has no view with this id, and the description string
        // names the field in that error.
        target.cropImg = (AppCompatImageView) finder.castView((View) finder.findRequiredView(source, R.id.crop_img, "field 'cropImg'"), R.id.crop_img, "field 'cropImg'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
        target.btnCommit = (TextView) finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
        // Any of the three listeners calls onViewClicked, which tells the source apart by the
        // view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.photoLayout = (StickerView) finder.castView((View) finder.findRequiredView(source, R.id.photo_view, "field 'photoLayout'"), R.id.photo_view, "field 'photoLayout'");
        // The text and image watermark views get a listener but are not stored in the target, so
        // the local view variable is reused for them.
        view = (View) finder.findRequiredView(source, R.id.text_water, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.image_water, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Only fields are nulled here, so after unbind the page must not touch cropImg, btnCommit or
     * photoLayout.
     */
    @Override
    public void unbind(T target) {
        target.cropImg = null;
        target.btnCommit = null;
        target.photoLayout = null;
    }
}
