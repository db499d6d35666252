/*
 * Default Observer for CommonMethods calls. Subclasses override onNext to use the value. Error and
 * completion both take down the one dialog held in a static field, so there is only one loading
 * view across the app. onError toasts the throwable's message, which for an ApiException is the
 * server's msg. Other code may call dismissLoading too, as the login paths do.
 */
package com.solladex.base.http.subscribers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.solladex.base.HiManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求结果的基础处理：错误提示与loading的显示/隐藏
 */
public class BaseSubscriber<T> implements Observer<T> {

    private static ProgressDialog sLoadingDialog;

    protected Disposable mDisposable;

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        Context context = HiManager.getContext();
        if (context != null) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        dismissLoadingView();
    }

    @Override
    public void onComplete() {
        dismissLoadingView();
    }

    protected void showLoadingView() {
        showLoading(null);
    }

    protected void dismissLoadingView() {
        dismissLoading();
    }

    /**
     * One shared dialog; on the given activity, or the top one when null.
     */
    public static void showLoading(Activity activity) {
        if (activity == null) {
            activity = HiManager.getTopActivity();
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closing any earlier dialog first keeps a second showLoading call from leaving an
        // unreachable dialog on screen.
        dismissLoading();
        sLoadingDialog = new ProgressDialog(activity);
        sLoadingDialog.setMessage("加载中...");
        sLoadingDialog.show();
    }

    public static void dismissLoading() {
        if (sLoadingDialog != null) {
            if (sLoadingDialog.isShowing()) {
                try {
                    sLoadingDialog.dismiss();
                } catch (Exception e) {
                    // The owning activity is already gone.
                }
            }
            // Cleared even when dismiss threw, so a later call never touches the dead activity's
            // dialog again.
            sLoadingDialog = null;
        }
    }
}
