/*
 * Wires VideoMP3Page's views from its inflated layout. bind finds each required view by id, casts
 * it and stores it in the page's field, and sends commit taps through a debouncing listener to the
 * no-argument onViewClicked. unbind clears all four stored fields.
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

public class VideoMP3Page$$ViewBinder<T extends VideoMP3Page> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the whole bind if the layout has no view with this id, so every id
    // listed here must exist in the page's layout.
    view = finder.findRequiredView(source, R.id.video_loader, "field 'mVideoView'");
    target.mVideoView = (ZVideoView) finder.castView(view, R.id.video_loader, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = (TextView) finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.icon_video_play, "field 'mPlayView'");
    target.mPlayView = (ImageView) finder.castView(view, R.id.icon_video_play, "field 'mPlayView'");
    view = finder.findRequiredView(source, R.id.video_view, "field 'mLinearVideo'");
    target.mLinearVideo = (RelativeLayout) finder.castView(view, R.id.video_view, "field 'mLinearVideo'");
  }

  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.btnCommit = null;
    target.mPlayView = null;
    target.mLinearVideo = null;
  }
}
