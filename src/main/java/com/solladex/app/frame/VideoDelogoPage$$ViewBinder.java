/*
 * Binds the views of a VideoDelogoPage layout into the page's fields by resource id, and clears
 * them again. bind finds each required view in the source, casts it and stores it on the target.
 * It also routes clicks on the commit button to onViewClicked. unbind nulls the same five fields,
 * so the page stops holding the views after it is unbound.
 */
package com.solladex.app.frame;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;
import com.solladex.app.ui.FrameOverlayView;
import com.solladex.app.ui.ZVideoView;

public class VideoDelogoPage$$ViewBinder<T extends VideoDelogoPage> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.video_loader, "field 'mVideoView'");
        target.mVideoView = finder.castView(view, R.id.video_loader, "field 'mVideoView'");
        view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
        target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
        // The debouncing listener drops rapid repeat taps, so one quick double press does not
        // start two processing runs or two save attempts.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_play, "field 'mPlayView'");
        target.mPlayView = finder.castView(view, R.id.btn_play, "field 'mPlayView'");
        view = finder.findRequiredView(source, R.id.video_view, "field 'mLinearVideo'");
        target.mLinearVideo = finder.castView(view, R.id.video_view, "field 'mLinearVideo'");
        view = finder.findRequiredView(source, R.id.view_overlay, "field 'viewOverlay'");
        target.viewOverlay = finder.castView(view, R.id.view_overlay, "field 'viewOverlay'");
    }
    @Override
    public void unbind(T target) {
        // Only the fields are cleared. The click listener set in bind stays on the button view
        // itself.
        target.mVideoView = null;
        target.btnCommit = null;
        target.mPlayView = null;
        target.mLinearVideo = null;
        target.viewOverlay = null;
    }
}
