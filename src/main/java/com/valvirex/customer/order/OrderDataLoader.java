/*
 * Loads pages of orders and confirms payments through the shared ApiClient service. load wraps the
 * request in a ProgressSubscriber around a callback chain and reports to an OrderDataCallback.
 * confirmPaypalPayment instead returns the Observable for the caller to subscribe to. Both run the
 * request on the io scheduler and deliver results on the Android main thread.
 */
package com.valvirex.customer.order;

import android.content.Context;

import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.ProgressSubscriber;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.callback.Callbacks;
import com.valvirex.customer.net.entity.ApiResponse;
import com.valvirex.customer.net.entity.PaymentResult;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.net.error.ApiError;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单列表和 PayPal 付款确认
 */
public class OrderDataLoader {
    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls still
     * create only one instance.
     */
    private static OrderDataLoader instance;

    public interface OrderDataCallback {
        void onError(ApiError error);

        void onSuccess(ArrayList<Datum> items);
    }

    public static synchronized OrderDataLoader getInstance() {
        if (instance == null) {
            instance = new OrderDataLoader();
        }
        return instance;
    }

    /**
     * 取第 pageIndex 页订单（从 1 开始）。返回码不为 0（如 10000/10001 登录失效）或请求失败时回调 onError
     */
    public void load(Context context, int pageIndex, final OrderDataCallback callback) {
        // subscribeOn moves the network call to the io scheduler and observeOn moves callbacks to
        // the main thread, so callback may update views.
        ApiClient.getInstance().getApiService().getOrders(pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ApiResponse<ArrayList<Datum>>>(new Callbacks.CallbackSubscriber<>(
                        new ResultCallback<ArrayList<Datum>>() {
                            @Override
                            public void onSuccess(ArrayList<Datum> items) {
                                callback.onSuccess(items);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Passes errors on as ApiError, so the chain must deliver only
                                // ApiError instances here.
                                callback.onError((ApiError) e);
                            }
                        }), context, false));
    }

    /**
     * 把 PayPal 的 paymentId 交给服务器确认，后台线程请求、主线程回调
     */
    public Observable<PaymentResult> confirmPaypalPayment(String orderId, String paymentId) {
        // Nothing is subscribed here; the caller subscribes and handles both success and error
        // itself.
        return ApiClient.getInstance().getApiService().confirmPaypalPayment(orderId, paymentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
