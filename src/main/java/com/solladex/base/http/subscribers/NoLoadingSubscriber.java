/*
 * Passes each result of a subscription to an optional listener after the base subscriber has
 * handled it; no loading view is shown.
 */
package com.solladex.base.http.subscribers;

/**
 * 不带loading的数据处理类，只把结果交给监听
 */
public class NoLoadingSubscriber<T> extends BaseSubscriber<T> {

    private SubscriberOnNextListener mSubscriberOnNextListener;

    public NoLoadingSubscriber(SubscriberOnNextListener mSubscriberOnNextListener) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
    }

    @Override
    public void onNext(T t) {
        super.onNext(t);
        // A null listener is allowed; results then stop at the base class.
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onNext(t);
        }
    }
}
