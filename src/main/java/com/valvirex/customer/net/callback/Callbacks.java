/*
 * Holds adapters between callback shapes. CallbackSubscriber turns an ApiResponse into either its
 * data or an ApiError for the callback it wraps.
 */
package com.valvirex.customer.net.callback;

import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.ApiResponse;
import com.valvirex.customer.net.error.ApiError;

public class Callbacks {

    /**
     * 拆开 ApiResponse：code 为 0 时把 data 交给 callback，否则交给 callback 一个 ApiError；
     * 请求本身失败时也转成 ApiError
     */
    public static class CallbackSubscriber<T> implements ResultCallback<ApiResponse<T>> {
        private final ResultCallback<T> callback;

        public CallbackSubscriber(ResultCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(ApiResponse<T> response) {
            // Code 0 passes data through even when it is null. Any other code, such as 10001,
            // becomes an ApiError carrying the server's code and message.
            if (response.getCode() == 0) {
                callback.onSuccess(response.getData());
            } else {
                callback.onError(new ApiError(response.getCode(), response.getMessage()));
            }
        }

        @Override
        public void onError(Throwable e) {
            // An ApiError passes through as it is. Any other failure is replaced by a new ApiError
            // built from its message alone.
            callback.onError(e instanceof ApiError ? e : new ApiError(e.getMessage()));
        }
    }
}
