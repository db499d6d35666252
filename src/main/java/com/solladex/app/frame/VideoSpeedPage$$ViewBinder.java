/*
 * Connects a VideoSpeedPage to its inflated layout. bind looks up each required view by resource
 * id in the source, casts it into the matching page field, and wires the commit button to the
 * page's click handler. unbind clears the same five fields, so the page keeps no views afterward.
 * bind has to run before any page code reads these fields.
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
import com.solladex.ui.custom.fontsliderbar.FontSliderBar;

public class VideoSpeedPage$$ViewBinder<T extends VideoSpeedPage> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fontSliderBar, "field 'fontSliderBar'");
        target.fontSliderBar = finder.castView(view, R.id.fontSliderBar, "field 'fontSliderBar'");
        view = finder.findRequiredView(source, R.id.video_loader, "field 'mVideoView'");
        target.mVideoView = finder.castView(view, R.id.video_loader, "field 'mVideoView'");
        // The commit view is looked up once and serves as both the field and the click target. The
        // debouncing listener ignores rapid repeat taps, so onViewClicked does not fire twice in a
        // row.
        view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
        target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.icon_video_play, "field 'mPlayView'");
        target.mPlayView = finder.castView(view, R.id.icon_video_play, "field 'mPlayView'");
        view = finder.findRequiredView(source, R.id.video_view, "field 'mLinearVideo'");
        target.mLinearVideo = finder.castView(view, R.id.video_view, "field 'mLinearVideo'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields that bind sets are cleared here. A field added to bind needs a matching
        // null assignment in this method.
        target.fontSliderBar = null;
        target.mVideoView = null;
        target.btnCommit = null;
        target.mPlayView = null;
        target.mLinearVideo = null;
    }
}
