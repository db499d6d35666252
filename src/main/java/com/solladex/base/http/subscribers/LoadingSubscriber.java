/*
 * Shows the loading view once a subscription starts and hides it again on error. Each emitted item
 * is handed to an optional listener after the base class has handled it.
 */
package com.solladex.base.http.subscribers;

import io.reactivex.disposables.Disposable;

/**
 * 带loading的数据处理类，仅仅展示了loading未处理错误等消息
 */
public class LoadingSubscriber<T> extends BaseSubscriber<T> {

    private SubscriberOnNextListener mSubscriberOnNextListener;

    /**
     * A null listener is allowed, and items then reach only the base class.
     */
    public LoadingSubscriber(SubscriberOnNextListener mSubscriberOnNextListener) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
    }
    @Override
    public void onSubscribe(Disposable disposable) {
        super.onSubscribe(disposable);
        showLoadingView();
    }
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        dismissLoadingView();
    }

    @Override
    public void onNext(T t) {
        super.onNext(t);
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onNext(t);
        }
    }
}
