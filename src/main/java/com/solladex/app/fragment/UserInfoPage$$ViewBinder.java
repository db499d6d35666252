/*
 * Attaches the views of the user info page to the page's fields and sends taps on them to its one
 * click handler. bind looks up each view by resource id in source through finder, and casts and
 * stores the six views the page keeps as fields. It gives eleven views a debouncing click
 * listener, and each listener calls target.onViewClicked, which tells them apart by view id.
 * unbind clears only those six field references; the click listeners stay on the views. bind has
 * to run before the page touches any of the fields.
 */
package com.solladex.app.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solladex.app.R;

public class UserInfoPage$$ViewBinder<T extends UserInfoPage> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
        // findRequiredView raises an error if the id is missing from source; the quoted string
        // only names the field in that error. castView then converts the view to the field's
        // declared type.
        target.noticeFavor = finder.castView((View) finder.findRequiredView(source, R.id.notice_favor, "field 'noticeFavor'"), R.id.notice_favor, "field 'noticeFavor'");
        target.noticeName = finder.castView((View) finder.findRequiredView(source, R.id.notice_name, "field 'noticeName'"), R.id.notice_name, "field 'noticeName'");
        // The view is kept in a local because it both fills a field and receives a click listener;
        // the label names both uses for the error message.
        view = (View) finder.findRequiredView(source, R.id.social_setting_logout, "field 'socialSettingLogout' and method 'onViewClicked'");
        target.socialSettingLogout = finder.castView(view, R.id.social_setting_logout, "field 'socialSettingLogout'");
        // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick, so a
        // double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.useScore = finder.castView((View) finder.findRequiredView(source, R.id.use_score, "field 'useScore'"), R.id.use_score, "field 'useScore'");
        view = (View) finder.findRequiredView(source, R.id.notice_buy_view, "field 'noticeBuyView' and method 'onViewClicked'");
        target.noticeBuyView = finder.castView(view, R.id.notice_buy_view, "field 'noticeBuyView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.useTime = finder.castView((View) finder.findRequiredView(source, R.id.use_time, "field 'useTime'"), R.id.use_time, "field 'useTime'");
        ((View) finder.findRequiredView(source, R.id.notice_avatar_view, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.notice_share_view, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.notice_privacy_view, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.notice_agreement_view, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.notice_update_view, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.notice_feedback_view, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.notice_qq_view, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.notice_about_view, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.notice_out_view, "method 'onViewClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

	@Override
	public void unbind(T target) {
		// Only the field references are cleared here, so the page must not use these fields after
		// unbind; the listeners set in bind are not removed.
		target.noticeFavor = null;
        target.noticeName = null;
        target.socialSettingLogout = null;
        target.useScore = null;
        target.noticeBuyView = null;
        target.useTime = null;
	}
}
