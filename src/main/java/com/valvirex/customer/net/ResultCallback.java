/*
 * Two-way outcome callback: onSuccess takes the parsed value and onError takes any failure.
 */
package com.valvirex.customer.net;

/**
 * 请求结果回调，由 ProgressSubscriber 调用
 */
public interface ResultCallback<T> {
    void onSuccess(T t);

    void onError(Throwable e);
}
