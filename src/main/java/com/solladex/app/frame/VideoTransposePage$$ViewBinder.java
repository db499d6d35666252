/*
 * Connects a VideoTransposePage to its inflated layout. bind looks up each required view by id,
 * casts it into the matching page field, and wires the commit button to the page's click handler.
 * unbind clears the same seven fields. bind has to run before the page touches any of them.
 */
package com.solladex.app.frame;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;
import com.solladex.app.ui.ZVideoView;

public class VideoTransposePage$$ViewBinder<T extends VideoTransposePage> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.video_loader, "field 'mVideoView'");
        target.mVideoView = finder.castView(view, R.id.video_loader, "field 'mVideoView'");
        // The commit view is both the field and the click target. The debouncing listener ignores
        // rapid repeat taps, so onViewClicked does not run twice for one burst.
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
        // The three rotation choices are bound only as fields, with no listeners. The page reads
        // their checked state when commit is pressed.
        view = finder.findRequiredView(source, R.id.btn90, "field 'btn90'");
        target.btn90 = finder.castView(view, R.id.btn90, "field 'btn90'");
        view = finder.findRequiredView(source, R.id.btn180, "field 'btn180'");
        target.btn180 = finder.castView(view, R.id.btn180, "field 'btn180'");
        view = finder.findRequiredView(source, R.id.btn270, "field 'btn270'");
        target.btn270 = finder.castView(view, R.id.btn270, "field 'btn270'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind set, so any field added to bind needs a matching
        // null assignment here.
        target.mVideoView = null;
        target.btnCommit = null;
        target.mPlayView = null;
        target.mLinearVideo = null;
        target.btn90 = null;
        target.btn180 = null;
        target.btn270 = null;
    }
}
