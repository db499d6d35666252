/*
 * Binds the views of VideoAddLogoPage by resource ID and wires its click handling. Four views are
 * stored in fields. btn_commit, text_water and image_water each get a debounced listener, and all
 * three call the same onViewClicked(View), which tells them apart by view ID. findRequiredView
 * fails when an ID is absent from the inflated layout, so each ID here must exist in it.
 */
package com.solladex.app.frame;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;
import com.solladex.app.ui.ZVideoView;
import com.xiaopo.flying.sticker.StickerView;

public class VideoAddLogoPage$$ViewBinder<T extends VideoAddLogoPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_loader, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_loader, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.photo_view, "field 'photoLayout'");
    target.photoLayout = finder.castView(view, R.id.photo_view, "field 'photoLayout'");
    view = finder.findRequiredView(source, R.id.icon_video_play, "field 'mPlayView'");
    target.mPlayView = finder.castView(view, R.id.icon_video_play, "field 'mPlayView'");
    // text_water and image_water are looked up only to attach listeners, so no field keeps them.
    view = finder.findRequiredView(source, R.id.text_water, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_water, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the four stored fields are cleared; the listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.btnCommit = null;
    target.photoLayout = null;
    target.mPlayView = null;
  }
}
