/*
 * Binds the result screen's image view to cropImg and sends debounced clicks on the commit button
 * to onViewClicked. The button itself is not stored in a field.
 */
package com.solladex.app.frame;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;

public class PhotoResultFrame$$ViewBinder<T extends com.solladex.app.frame.PhotoResultFrame> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.crop_img, "field 'cropImg'");
    target.cropImg = finder.castView(view, R.id.crop_img, "field 'cropImg'");
    // The description names only the method, because this view is wired for clicks but not kept as
    // a field.
    view = finder.findRequiredView(source, R.id.btn_commit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only cropImg needs clearing, since the button was never stored.
    target.cropImg = null;
  }
}
