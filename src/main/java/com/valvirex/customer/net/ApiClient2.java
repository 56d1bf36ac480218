package com.valvirex.customer.net;

import com.valvirex.customer.net.entity.ApiResponse;
import com.valvirex.customer.net.entity.ad.LaunchAdResponse;
import com.valvirex.customer.net.entity.ad.PopAd;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.net.error.ApiError;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 直接把订阅者交给请求：后台线程请求，主线程回调
 */
public class ApiClient2 {
    private static ApiClient2 instance;

    public static synchronized ApiClient2 getInstance() {
        if (instance == null) {
            instance = new ApiClient2();
        }
        return instance;
    }

    private static <T> void request(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * 取首页弹出广告
     */
    public void subscribe(ProgressSubscriber<PopAd> subscriber) {
        request(ApiClient.getInstance().getApiService().getPopAd(), subscriber);
    }

    /**
     * 取启动页广告，下次启动时显示
     */
    public void getLaunchAd(ProgressSubscriber<LaunchAdResponse> subscriber) {
        request(ApiClient.getInstance().getApiService().getLaunchAd(), subscriber);
    }

    /**
     * 用兑换码领取优惠券，结果的 code 和 message 放在 ApiError 里
     */
    public void addCoupon(ProgressSubscriber<ApiError> subscriber, String code) {
        request(ApiClient.getInstance().getApiService().addCoupon(code).map(new Func1<ApiResponse, ApiError>() {
            @Override
            public ApiError call(ApiResponse response) {
                return new ApiError(response.getCode(), response.getMessage());
            }
        }), subscriber);
    }

    public void getShopDetail(Subscriber<ApiResponse<Shop>> subscriber, int shopId) {
        request(ApiClient.getInstance().getApiService().getShopDetail(shopId), subscriber);
    }
}
