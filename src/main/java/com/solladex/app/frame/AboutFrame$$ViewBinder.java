/*
 * Connects the about screen's views to an AboutFrame. It looks up the version text and the logo by
 * id and stores them in the target's fields, then points three clickable rows at the target's one
 * onViewClicked handler. bind must run after the layout is set, and unbind clears the two fields
 * again.
 */
package com.solladex.app.frame;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;

public class AboutFrame$$ViewBinder<T extends AboutFrame> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from source, and the quoted text names the
    // member in that error.
    view = finder.findRequiredView(source, R.id.menu_version, "field \'mVersion\'");
    target.mVersion = finder.castView(view, R.id.menu_version, "field \'mVersion\'");
    view = finder.findRequiredView(source, R.id.logo_bg, "field \'logoBg\'");
    target.logoBg = finder.castView(view, R.id.logo_bg, "field \'logoBg\'");
    // Each of the three rows gets its own debouncing listener, which drops clicks that arrive too
    // soon after the last one. Each listener passes the clicked view so that the handler can
    // switch on its id.
    view = finder.findRequiredView(source, R.id.about_the_deer, "method \'onViewClicked\'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.http_the_deer, "method \'onViewClicked\'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.account_the_deer, "method \'onViewClicked\'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay on the views.
    target.mVersion = null;
    target.logoBg = null;
  }
}
