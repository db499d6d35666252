/*
 * Generated ButterKnife binder for VideoTrimmerPage. bind resolves each required id in the
 * inflated layout, casts it and assigns it directly to the page's package-visible field. It also
 * routes btn_commit taps to onViewClicked, and unbind nulls the same eight fields. The quoted
 * descriptions appear in the error raised when a view is missing or has the wrong type.
 */
package com.solladex.app.frame;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;

/**
 * Wires frame_video_trimmer ids to VideoTrimmerPage fields; findRequiredView fails if an id is
 * absent from the layout.
 */
public class VideoTrimmerPage$$ViewBinder<T extends VideoTrimmerPage> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // castView checks against the field's type, so video_loader must be a ZVideoView in the
        // trimmer layout.
        view = finder.findRequiredView(source, R.id.video_loader, "field 'mVideoView'");
        target.mVideoView = finder.castView(view, R.id.video_loader, "field 'mVideoView'");
        view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
        target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
        // The debouncing listener drops rapid repeat taps, so one tap starts at most one
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // mPlayView gets its own click listener from the page's setUpListeners, not from this
        // binder.
        view = finder.findRequiredView(source, R.id.icon_video_play, "field 'mPlayView'");
        target.mPlayView = finder.castView(view, R.id.icon_video_play, "field 'mPlayView'");
        view = finder.findRequiredView(source, R.id.video_view, "field 'mLinearVideo'");
        target.mLinearVideo = finder.castView(view, R.id.video_view, "field 'mLinearVideo'");
        // Both bars must be SeekBars. The page later sets their max and progress in milliseconds
        // and attaches their change listeners.
        view = finder.findRequiredView(source, R.id.trim_start_bar, "field 'mStartBar'");
        target.mStartBar = finder.castView(view, R.id.trim_start_bar, "field 'mStartBar'");
        view = finder.findRequiredView(source, R.id.trim_end_bar, "field 'mEndBar'");
        target.mEndBar = finder.castView(view, R.id.trim_end_bar, "field 'mEndBar'");
        // The page rewrites both labels whenever either bar's progress changes.
        view = finder.findRequiredView(source, R.id.trim_start_text, "field 'mStartText'");
        target.mStartText = finder.castView(view, R.id.trim_start_text, "field 'mStartText'");
        view = finder.findRequiredView(source, R.id.trim_end_text, "field 'mEndText'");
        target.mEndText = finder.castView(view, R.id.trim_end_text, "field 'mEndText'");
    }

    @Override
    public void unbind(T target) {
        // After unbind these fields are null; the page must not use them afterwards.
        target.mVideoView = null;
        target.btnCommit = null;
        target.mPlayView = null;
        target.mLinearVideo = null;
        target.mStartBar = null;
        target.mEndBar = null;
        target.mStartText = null;
        target.mEndText = null;
    }
}
