/*
 * Connects the page's view fields to the views of its inflated layout by id, failing on any
 * missing id, and sends clicks on the commit button to the page's onViewClicked; unbind drops
 * those field references.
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

public class VideoCutSizePage$$ViewBinder<T extends VideoCutSizePage> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_loader, "field 'mVideoView'");
    target.mVideoView = (ZVideoView) finder.castView(view, R.id.video_loader, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = (TextView) finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    // The debounced listener ignores a quick second tap, so one press starts a single crop or a
    // single save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The play view gets no listener here; the page sets its click handler itself.
    view = finder.findRequiredView(source, R.id.btn_play, "field 'mPlayView'");
    target.mPlayView = (TextView) finder.castView(view, R.id.btn_play, "field 'mPlayView'");
    view = finder.findRequiredView(source, R.id.video_view, "field 'mLinearVideo'");
    target.mLinearVideo = (RelativeLayout) finder.castView(view, R.id.video_view, "field 'mLinearVideo'");
    view = finder.findRequiredView(source, R.id.view_overlay, "field 'viewOverlay'");
    target.viewOverlay = (FrameOverlayView) finder.castView(view, R.id.view_overlay, "field 'viewOverlay'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the commit listener stays attached to its view.
    target.mVideoView = null;
    target.btnCommit = null;
    target.mPlayView = null;
    target.mLinearVideo = null;
    target.viewOverlay = null;
  }
}
