/*
 * Binds the privacy screen's WebView to the webView field and clears it on unbind.
 */
package com.solladex.app.frame;

import android.view.View;

import butterknife.ButterKnife;

import com.solladex.app.R;

public class PrivacyFrame$$ViewBinder<T extends com.solladex.app.frame.PrivacyFrame> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override
  public void unbind(T target) {
    target.webView = null;
  }
}
