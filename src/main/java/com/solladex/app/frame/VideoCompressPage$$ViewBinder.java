/*
 * Wires a VideoCompressPage to its inflated layout. bind looks up four required views by id and
 * casts each into the page field of the same role. It also sends debounced taps on the commit
 * button to onViewClicked. unbind nulls the same four fields. The page calls ButterKnife.bind
 * right after inflating, so these fields are set before its listener setup reads them.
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

public class VideoCompressPage$$ViewBinder<T extends VideoCompressPage> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once, quoting the description string, when the id is absent. A
    // layout without video_loader breaks binding instead of leaving a null field.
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
  }

  @Override
  public void unbind(T target) {
    target.mVideoView = null;
    target.btnCommit = null;
    target.mPlayView = null;
    target.mLinearVideo = null;
  }
}
