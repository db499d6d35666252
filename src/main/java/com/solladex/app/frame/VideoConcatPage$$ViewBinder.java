/*
 * Binds VideoConcatPage's five view fields to their ids in the inflated layout and sends debounced
 * taps on the commit button to onViewClicked; unbind nulls all five. Besides the ids shared with
 * the compress screen, it also binds tipTextView, which the page shows in place of the video
 * container after a failed concat.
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

public class VideoConcatPage$$ViewBinder<T extends VideoConcatPage> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_loader, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_loader, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    // Debounced: rapid repeat taps that arrive before the first one is handled are dropped before
    // they reach onViewClicked.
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
    // Required like the others, so a layout without tipTextView makes bind fail at once.
    view = finder.findRequiredView(source, R.id.tipTextView, "field 'tipTextView'");
    target.tipTextView = finder.castView(view, R.id.tipTextView, "field 'tipTextView'");
  }

  @Override
  public void unbind(T target) {
    target.mVideoView = null;
    target.btnCommit = null;
    target.mPlayView = null;
    target.mLinearVideo = null;
    target.tipTextView = null;
  }
}
