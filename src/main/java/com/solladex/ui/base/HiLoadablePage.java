/*
 * Makes a page a full-screen view that stacks a stretching content view over an optional bottom
 * view, then may start its first load. While attached it is registered with the GlobalHandler bean
 * so messages can reach it, and it is removed on detach. Subclasses supply the views and the load
 * tasks; onRefresh reruns the load, so a SwipeRefreshLayout can use the page as its listener. It
 * also offers a progress dialog that blocks input and can close its host activity.
 */
package com.solladex.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solladex.base.GlobalHandler;
import com.solladex.base.HiManager;
import com.solladex.base.http.subscribers.BaseSubscriber;

/**
 * A page is a View set as the whole content of its host activity: the content view above an
 * optional bottom view. The host calls setBundle, then initBaseView, then setContentView(page).
 */
public abstract class HiLoadablePage extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The host activity; it owns the loading dialog and is closed by finish.
     */
    protected Activity mActivity;
    /** The host's extras, given by setBundle before initBaseView. */
    protected Bundle mBundle;
    /** Set by a subclass whose layout has one; null otherwise. */
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Created on the first showLoadingDialog and reused afterwards.
     */
    private ProgressDialog mLoadingDialog;

    public HiLoadablePage(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Builds the page: the content view takes the height the bottom view leaves. Then runs
     * loadingTask when the page needs one.
     */
    public void initBaseView() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        View contentView = createContentView();
        if (contentView != null) {
            // A null content view is skipped, leaving only the bottom view, at the top.
            root.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        View bottomView = createBottomView(getContext());
        if (bottomView != null) {
            root.addView(bottomView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The root fills this FrameLayout, so the page fills whatever space the host gives it.
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Runs after the views exist, so loadingTask may use views made in createContentView.
        if (isNeedLoadTask()) {
            loadingTask();
        }
    }

    /** 创建内容的view */
    protected abstract View createContentView();

    /** 内容下方的view，没有时返回null */
    protected View createBottomView(Context context) {
        return null;
    }

    protected abstract boolean isNeedLoadTask();

    protected abstract boolean isShowEmptyView();

    /** 需要刷新的事件 */
    protected abstract void loadingTask();

    protected abstract void loadingMoreItemTask();

    @Override
    public void onRefresh() {
        // A pull to refresh reloads through the same task as the first load.
        loadingTask();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adding on attach and removing on detach ties the page's entry in GlobalHandler to its
        // time in a window.
        HiManager.getBean(GlobalHandler.class).addPage(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super, so the page leaves the handler before it leaves the window.
        HiManager.getBean(GlobalHandler.class).removePage(this);
        super.onDetachedFromWindow();
    }

    /** A message posted to GlobalHandler while the page is attached. */
    public void onHandlePageMessage(Message msg) {
    }

    /**
     * A result the host hands on. Public because the framework's View already has a public
     * (hidden) onActivityResult(int, int, Intent) that this overrides.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The shared loading view of the subscribers, on this page's activity. */
    protected void showLoadingView() {
        // Uses BaseSubscriber's loading view, not this page's dialog.
        BaseSubscriber.showLoading(mActivity);
    }

    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(mActivity);
            mLoadingDialog.setIndeterminate(true);
            // Not cancelable, so Back cannot dismiss it; only hideLoadingDialog closes it.
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setMessage("处理中...");
        }
        // Skips a second show, and skips showing on a finishing activity, whose window may already
        // be going away.
        if (!mLoadingDialog.isShowing() && !mActivity.isFinishing()) {
            mLoadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** Closes the host activity. */
    public void finish() {
        mActivity.finish();
    }
}
