/*
 * Sends account and coupon requests through a lazily created singleton. Account calls return the
 * scheduled Observable, and the caller subscribes and checks the answer. The coupon list is
 * subscribed here with a ProgressSubscriber, and its outcome is routed to the two CouponCallback
 * methods. Every call fetches the shared ApiService again through api().
 */
package com.valvirex.customer.user;

import android.content.Context;

import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.ApiRequests;
import com.valvirex.customer.net.ApiService;
import com.valvirex.customer.net.ProgressSubscriber;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.net.error.ApiError;

import java.util.ArrayList;
import java.util.Map;

import rx.Observable;

/**
 * 账号和优惠券请求。返回的 Observable 已在后台线程请求、主线程回调
 */
public class CouponRepository {
    private static CouponRepository instance;

    public interface CouponCallback {
        void onCouponsLoaded(ArrayList<Result.Datum> dataList);

        void onLoadError(ApiError error);
    }

    public static synchronized CouponRepository getInstance() {
        if (instance == null) {
            instance = new CouponRepository();
        }
        return instance;
    }

    private static ApiService api() {
        return ApiClient.getInstance().getApiService();
    }

    /**
     * 取第 page 页优惠券（从 1 开始）。返回码不为 0 或请求失败时回调 onLoadError
     */
    public void requestCoupons(Context context, int page, final CouponCallback callback) {
        // No progress dialog is shown.
        ApiRequests.schedule(api().getCoupons(page)).subscribe(new ProgressSubscriber<Result>(new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                // Code 0 passes the data list on unchanged; any other code keeps both the code and
                // the server's message in the ApiError.
                if (result.getCode() == 0) {
                    callback.onCouponsLoaded(result.getData());
                } else {
                    callback.onLoadError(new ApiError(result.getCode(), result.getMessage()));
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request keeps only its message, so the callback cannot tell the
                // failure's type; e.g. a timeout arrives as an ApiError carrying just the timeout
                // text.
                callback.onLoadError(new ApiError(e.getMessage()));
            }
        }, context, false));
    }

    /**
     * params：number、code、password
     */
    public Observable<Result> register(Map<String, String> params) {
        return ApiRequests.schedule(api().register(params));
    }

    /**
     * params：number、code、password
     */
    public Observable<Result> resetPassword(Map<String, String> params) {
        return ApiRequests.schedule(api().resetPassword(params));
    }

    /**
     * Code checks and error handling are left to whoever subscribes, as with the other account
     * calls.
     */
    public Observable<Result> sendRegisterCode(String number) {
        return ApiRequests.schedule(api().sendRegisterCode(number));
    }

    public Observable<Result> sendResetCode(String number) {
        return ApiRequests.schedule(api().sendResetCode(number));
    }
}
