/*
 * Singleton of thin wrappers that each take a subscriber and start one ApiService call through
 * ApiRequests.schedule. The call runs on an IO thread and reports on the main thread. Each method
 * subscribes at once, so the request starts as soon as the method is called and nothing is
 * returned to cancel it.
 */
package com.valvirex.customer.net;

import com.valvirex.customer.net.entity.ApiResponse;
import com.valvirex.customer.net.entity.ad.LaunchAdResponse;
import com.valvirex.customer.net.entity.ad.PopAd;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.net.error.ApiError;

import rx.Subscriber;
import rx.functions.Func1;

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

    /**
     * 取首页弹出广告
     */
    public void getPopAd(ProgressSubscriber<PopAd> subscriber) {
        ApiRequests.schedule(ApiClient.getInstance().getApiService().getPopAd()).subscribe(subscriber);
    }

    /**
     * 取启动页广告，下次启动时显示
     */
    public void getLaunchAd(ProgressSubscriber<LaunchAdResponse> subscriber) {
        ApiRequests.schedule(ApiClient.getInstance().getApiService().getLaunchAd()).subscribe(subscriber);
    }

    /**
     * 用兑换码领取优惠券，结果的 code 和 message 放在 ApiError 里
     */
    public void addCoupon(ProgressSubscriber<ApiError> subscriber, String code) {
        // The map turns every response into an ApiError holding its code and message, success
        // included. The subscriber must check the code in onNext; onError only sees request
        // failures.
        ApiRequests.schedule(ApiClient.getInstance().getApiService().addCoupon(code).map(new Func1<ApiResponse, ApiError>() {
            @Override
            public ApiError call(ApiResponse response) {
                return new ApiError(response.getCode(), response.getMessage());
            }
        })).subscribe(subscriber);
    }

    /**
     * Takes a plain Subscriber and leaves unwrapping the ApiResponse and checking its code to the
     * caller.
     */
    public void getShopDetail(Subscriber<ApiResponse<Shop>> subscriber, int shopId) {
        ApiRequests.schedule(ApiClient.getInstance().getApiService().getShopDetail(shopId)).subscribe(subscriber);
    }
}
