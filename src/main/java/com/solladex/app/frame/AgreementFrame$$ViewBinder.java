/*
 * Binds the view with id webView into an AgreementFrame's field during bind, failing if the layout
 * has no such view, and sets that field back to null in unbind.
 */
package com.solladex.app.frame;

import android.view.View;

import butterknife.ButterKnife;

import com.solladex.app.R;

public class AgreementFrame$$ViewBinder<T extends AgreementFrame> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field \'webView\'");
    target.webView = finder.castView(view, R.id.webView, "field \'webView\'");
  }

  @Override
  public void unbind(T target) {
    target.webView = null;
  }
}
