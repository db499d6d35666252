/*
 * Wires VideoFormatPage's views and clicks from its inflated layout. bind finds each required view
 * by id, casts it and stores it in the page's field. Taps on both the commit button and the format
 * chooser go to the one onViewClicked(View), which tells them apart by id. unbind clears the
 * stored fields.
 */
package com.solladex.app.frame;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.jzvd.JzvdStd;

import com.solladex.app.R;

public class VideoFormatPage$$ViewBinder<T extends VideoFormatPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_loader, "field 'mVideoView'");
    target.mVideoView = (JzvdStd) finder.castView(view, R.id.video_loader, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = (TextView) finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    // A debouncing listener, so a burst of rapid taps does not run the action more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.format_name, "field 'formatName'");
    target.formatName = (TextView) finder.castView(view, R.id.format_name, "field 'formatName'");
    view = finder.findRequiredView(source, R.id.choose_format, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mVideoView = null;
    target.btnCommit = null;
    target.formatName = null;
  }
}
