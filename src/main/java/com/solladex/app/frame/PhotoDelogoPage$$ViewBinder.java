/*
 * Looks up the page's four views by id and assigns them to its fields. Debounced clicks on the
 * commit button go to onViewClicked with the clicked view, and unbind clears all four fields.
 */
package com.solladex.app.frame;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;

public class PhotoDelogoPage$$ViewBinder<T extends com.solladex.app.frame.PhotoDelogoPage> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout has no view with this id, and the quoted description
    // names the missing field in the error.
    view = finder.findRequiredView(source, R.id.crop_img, "field 'cropImg'");
    target.cropImg = finder.castView(view, R.id.crop_img, "field 'cropImg'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    // A DebouncingOnClickListener ignores a second click that arrives right after the first, so
    // one tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.view_overlay, "field 'viewOverlay'");
    target.viewOverlay = finder.castView(view, R.id.view_overlay, "field 'viewOverlay'");
    view = finder.findRequiredView(source, R.id.photo_view, "field 'photoLayout'");
    target.photoLayout = finder.castView(view, R.id.photo_view, "field 'photoLayout'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the page stop holding views from an inflated layout that is no
    // longer used.
    target.cropImg = null;
    target.btnCommit = null;
    target.viewOverlay = null;
    target.photoLayout = null;
  }
}
