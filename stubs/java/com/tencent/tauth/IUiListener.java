/*
 * Stand-in for the QQ sign-in SDK, com.tencent.tauth: the real SDK is not served.
 * Answer of a Tencent call such as login.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
