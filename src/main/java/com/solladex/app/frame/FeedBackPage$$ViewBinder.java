/*
 * Binds the feedback page's text field and commit button into a FeedBackPage and sends debounced
 * commit clicks to the page's argument-free onViewClicked. Each lookup fails if its id is missing,
 * and unbind clears both fields.
 */
package com.solladex.app.frame;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;

public class FeedBackPage$$ViewBinder<T extends FeedBackPage> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field \'content\'");
    target.content = finder.castView(view, R.id.content, "field \'content\'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field \'btnCommit\' and method \'onViewClicked\'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field \'btnCommit\'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The handler takes no arguments, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.content = null;
    target.btnCommit = null;
  }
}
