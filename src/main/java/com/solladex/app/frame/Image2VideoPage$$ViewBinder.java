/*
 * ButterKnife binder that fills the view fields of Image2VideoPage from the inflated layout by id.
 * Each lookup uses findRequiredView, which fails with a message naming the field when a view is
 * missing. castView then converts the view to the field's type.
 */
package com.solladex.app.frame;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;
import com.solladex.app.ui.ZVideoView;

public class Image2VideoPage$$ViewBinder<T extends Image2VideoPage> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.video_loader, "field 'mVideoView'");
        target.mVideoView = finder.castView(view, R.id.video_loader, "field 'mVideoView'");
        view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
        target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
        // Clicks on the commit button go to onViewClicked through ButterKnife's debouncing
        // listener, which drops clicks that follow too closely.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.icon_video_play, "field 'mPlayView'");
        target.mPlayView = finder.castView(view, R.id.icon_video_play, "field 'mPlayView'");
        view = finder.findRequiredView(source, R.id.video_view, "field 'mLinearVideo'");
        target.mLinearVideo = finder.castView(view, R.id.video_view, "field 'mLinearVideo'");
        view = finder.findRequiredView(source, R.id.tipTextView, "field 'tipTextView'");
        target.tipTextView = finder.castView(view, R.id.tipTextView, "field 'tipTextView'");
    }
    @Override
    public void unbind(T target) {
        // Clears every bound field so the page no longer holds the views.
        target.mVideoView = null;
        target.btnCommit = null;
        target.mPlayView = null;
        target.mLinearVideo = null;
        target.tipTextView = null;
    }


}
