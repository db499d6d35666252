/*
 * Binds the membership purchase page by storing the list, the Alipay and WeChat radio buttons and
 * the commit button in a BuyVipPage's fields. Clicks on all three buttons go to the page's
 * onViewClicked along with the clicked view. Each lookup fails if its id is missing from the
 * inflated layout passed as source, and unbind clears the four fields.
 */
package com.solladex.app.frame;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;

public class BuyVipPage$$ViewBinder<T extends BuyVipPage> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field \'mRecyclerView\'");
    target.mRecyclerView = finder.castView(view, R.id.list, "field \'mRecyclerView\'");
    // Each radio button is both stored and given a debouncing listener, so its clicks also reach
    // onViewClicked, where only the commit button's id has a case.
    view = finder.findRequiredView(source, R.id.stu_pay_ali, "field \'stuPayAli\' and method \'onViewClicked\'");
    target.stuPayAli = finder.castView(view, R.id.stu_pay_ali, "field \'stuPayAli\'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.stu_pay_wx, "field \'stuPayWx\' and method \'onViewClicked\'");
    target.stuPayWx = finder.castView(view, R.id.stu_pay_wx, "field \'stuPayWx\'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_commit, "field \'btnCommit\' and method \'onViewClicked\'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field \'btnCommit\'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped; the listeners stay attached.
    target.mRecyclerView = null;
    target.stuPayAli = null;
    target.stuPayWx = null;
    target.btnCommit = null;
  }
}
