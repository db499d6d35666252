/*
 * Connects a VideoMirrorPage to its layout. bind finds six required views by id and casts each
 * into the page's field, and the commit button also gets a debounced click listener that calls
 * onViewClicked. unbind nulls the same six fields. It matches the MP4 binder except for the two
 * radio buttons that hold the flip direction, which the page reads when the button is clicked.
 */
package com.solladex.app.frame;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;

public class VideoMirrorPage$$ViewBinder<T extends VideoMirrorPage> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.video_loader, "field 'mVideoView'");
		target.mVideoView = finder.castView(view, R.id.video_loader, "field 'mVideoView'");
		view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
		target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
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
		// The two direction radio buttons are bound but get no listener; their checked state is
		// read only during onViewClicked.
		view = finder.findRequiredView(source, R.id.horizotalBtn, "field 'horizotalBtn'");
		target.horizotalBtn = finder.castView(view, R.id.horizotalBtn, "field 'horizotalBtn'");
		view = finder.findRequiredView(source, R.id.verticalBtn, "field 'verticalBtn'");
		target.verticalBtn = finder.castView(view, R.id.verticalBtn, "field 'verticalBtn'");
	}

	@Override
	public void unbind(T target) {
		target.mVideoView = null;
		target.btnCommit = null;
		target.mPlayView = null;
		target.mLinearVideo = null;
		target.horizotalBtn = null;
		target.verticalBtn = null;
	}
}
