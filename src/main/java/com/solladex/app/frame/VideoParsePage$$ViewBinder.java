/*
 * Connects the views of a VideoParsePage to its fields and its click handler. bind looks up each
 * of seven views in source by resource id, casts it to the field's type and stores it on target.
 * The collect button is not kept as a field; it only gets a listener that forwards its clicks to
 * onViewClicked. unbind clears the same seven fields, so they hold views only between a bind and
 * an unbind on the same target.
 */
package com.solladex.app.frame;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;

public class VideoParsePage$$ViewBinder<T extends VideoParsePage> implements ButterKnife.ViewBinder<T>{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws rather than returning null when an id is absent from the layout,
        // and the quoted text names the field in that error.
        view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'");
        target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
        view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
        target.contentView = finder.castView(view, R.id.content, "field 'contentView'");
        view = finder.findRequiredView(source, R.id.tipTextView, "field 'tipTextView'");
        target.tipTextView = finder.castView(view, R.id.tipTextView, "field 'tipTextView'");
        view = finder.findRequiredView(source, R.id.tip_view, "field 'tipView'");
        target.tipView = finder.castView(view, R.id.tip_view, "field 'tipView'");
        view = finder.findRequiredView(source, R.id.video_loader, "field 'mVideoView'");
        target.mVideoView = finder.castView(view, R.id.video_loader, "field 'mVideoView'");
        view = finder.findRequiredView(source, R.id.icon_video_play, "field 'mPlayView'");
        target.mPlayView = finder.castView(view, R.id.icon_video_play, "field 'mPlayView'");
        view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
        target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
        view = finder.findRequiredView(source, R.id.collectBtn, "method 'onViewClicked'");
        // The debouncing wrapper ignores a click that follows too closely on an earlier one, so a
        // quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked
                );
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.btnCommit = null;
        target.contentView = null;
        target.tipTextView = null;
        target.tipView = null;
        target.mVideoView = null;
        target.mPlayView = null;
        target.videoView = null;
    }
}
