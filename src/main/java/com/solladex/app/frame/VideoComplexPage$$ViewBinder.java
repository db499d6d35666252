/*
 * Binds VideoComplexPage's four view fields by resource ID. btn_commit gets a debounced listener
 * that calls the no-argument onViewClicked(), so the page needs no ID switch. video_view is bound
 * as a RelativeLayout into mLinearVideo. findRequiredView fails if any of these IDs is missing
 * from the inflated layout. unbind clears all four fields but leaves the commit listener on its
 * view.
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

public class VideoComplexPage$$ViewBinder<T extends VideoComplexPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_loader, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_loader, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.icon_video_play, "field 'mPlayView'");
    target.mPlayView = finder.castView(view, R.id.icon_video_play, "field 'mPlayView'");
    view = finder.findRequiredView(source, R.id.video_view, "field 'mLinearVideo'");
    target.mLinearVideo = finder.castView(view, R.id.video_view, "field 'mLinearVideo'");
  }

  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.btnCommit = null;
    target.mPlayView = null;
    target.mLinearVideo = null;
  }
}
