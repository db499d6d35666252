/*
 * Callback that receives each item delivered to a LoadingSubscriber.
 */
package com.solladex.base.http.subscribers;

public interface SubscriberOnNextListener<T> {
    void onNext(T t);
}
