/*
 * Envelope that Gson fills for every call. CommonMethods.toSubscribe checks code, uses msg as the
 * error text and passes data on.
 */
package com.solladex.base.http;

/**
 * 服务器统一返回格式，code 为 200 时成功
 */
public class HttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
