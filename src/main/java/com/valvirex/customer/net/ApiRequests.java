/*
 * schedule is the shared helper that moves any ApiService observable onto an IO thread for the
 * call and the main thread for results. The singleton's order, delivery and sharing requests are
 * built on it. Each method subscribes at once, so calling it starts the request, and the
 * subscriber owns all result and error handling.
 */
package com.valvirex.customer.net;

import com.valvirex.customer.net.entity.ApiResponse;
import com.valvirex.customer.net.entity.location.DeliveryLocation;
import com.valvirex.customer.net.entity.location.Distance;
import com.valvirex.customer.net.entity.order.MessageResponse;
import com.valvirex.customer.net.entity.order.TipResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单、配送、分享相关请求：后台线程请求，结果在主线程交给 ProgressSubscriber
 */
public class ApiRequests {
    private static ApiRequests instance;

    public static synchronized ApiRequests getInstance() {
        if (instance == null) {
            instance = new ApiRequests();
        }
        return instance;
    }

    private static ApiService api() {
        // Looked up on every call, so each request goes through the one ApiClient and its token
        // interceptor.
        return ApiClient.getInstance().getApiService();
    }

    /**
     * 后台线程请求，主线程回调
     */
    public static <T> Observable<T> schedule(Observable<T> observable) {
        // subscribeOn sets where the request runs, wherever it sits in the chain. observeOn
        // switches only what follows it, so the subscriber's callbacks land on the main thread.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * location 为 "lat,lng"
     */
    public void getDistance(ProgressSubscriber<Distance> subscriber, int shopId, String location) {
        schedule(api().getDistance(shopId, location)).subscribe(subscriber);
    }

    public void getLastOrderLocation(ProgressSubscriber<DeliveryLocation> subscriber) {
        schedule(api().getLastOrderLocation()).subscribe(subscriber);
    }

    public void getTip(ProgressSubscriber<TipResponse> subscriber, int orderId) {
        schedule(api().getTip(orderId)).subscribe(subscriber);
    }

    /**
     * photoName 为已上传截图的文件名
     */
    public void upload(ProgressSubscriber<MessageResponse> subscriber, int orderId, String photoName) {
        schedule(api().uploadSharePhoto(orderId, photoName)).subscribe(subscriber);
    }

    public void getInviteInfo(ProgressSubscriber<ApiResponse> subscriber) {
        // Raw ApiResponse, so data is untyped and the caller reads getInvite_info for the details.
        schedule(api().getInviteInfo()).subscribe(subscriber);
    }
}
