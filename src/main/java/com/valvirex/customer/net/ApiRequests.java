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
        return ApiClient.getInstance().getApiService();
    }

    private static <T> void request(Observable<T> observable, ProgressSubscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * location 为 "lat,lng"
     */
    public void getDistance(ProgressSubscriber<Distance> subscriber, int shopId, String location) {
        request(api().getDistance(shopId, location), subscriber);
    }

    public void getLastOrderLocation(ProgressSubscriber<DeliveryLocation> subscriber) {
        request(api().getLastOrderLocation(), subscriber);
    }

    public void getTip(ProgressSubscriber<TipResponse> subscriber, int orderId) {
        request(api().getTip(orderId), subscriber);
    }

    /**
     * text 为已上传截图的文件名
     */
    public void upload(ProgressSubscriber<MessageResponse> subscriber, int orderId, String text) {
        request(api().uploadSharePhoto(orderId, text), subscriber);
    }

    public void getInviteInfo(ProgressSubscriber<ApiResponse> subscriber) {
        request(api().getInviteInfo(), subscriber);
    }
}
