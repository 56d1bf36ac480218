/*
 * Wraps the shop API calls for the screens as a lazily created singleton with no state of its own.
 * Each call runs on an IO thread and answers on the main thread. List, detail and review calls go
 * through request, which passes a ProgressSubscriber that can show a progress dialog. The menu
 * call subscribes by itself because its answer is a ShopResponse, and it checks the code there.
 * Filter and order-tip calls only return the scheduled Observable, so the caller subscribes and
 * handles both result and error.
 */
package com.valvirex.customer.shop;

import android.content.Context;

import com.valvirex.customer.location.model.LocationHolder;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.ProgressSubscriber;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.callback.Callbacks;
import com.valvirex.customer.net.entity.ApiResponse;
import com.valvirex.customer.net.entity.order.OrderTip;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.net.entity.shop.ShopFilter;
import com.valvirex.customer.net.entity.shop.ShopResponse;
import com.valvirex.customer.net.entity.shop.ShopReview;
import com.valvirex.customer.net.error.ApiError;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 店铺数据：列表、筛选项、店铺详情与菜单、评价、下单提示。
 */
public class ShopService {
    private static ShopService instance;

    /**
     * A shop list page.
     */
    public interface ShopCallback extends ResultCallback<ArrayList<Shop>> {
    }

    /**
     * onError is only called for loads asked to report errors; other listeners may leave it out.
     */
    public interface ShopDataListener {
        void onShopLoaded(Shop shop);

        default void onError(ApiError error) {
        }
    }

    /**
     * Synchronized so that two threads calling it at the same time cannot create two instances.
     */
    public static synchronized ShopService getInstance() {
        if (instance == null) {
            instance = new ShopService();
        }
        return instance;
    }

    /**
     * The position argument is null here; fetchNearbyShops is the variant that sends one.
     */
    public void fetchShops(Context context, ShopCallback callback, int page, int pageSize, int sort, int style) {
        request(context, ApiClient.getInstance().getApiService().getShops(page, pageSize, sort, style, null), callback, false);
    }

    /**
     * Same list, nearest first from the given position.
     */
    public void fetchNearbyShops(Context context, ShopCallback callback, int page, int pageSize, int sort, int style,
                                 LocationHolder location) {
        // The position travels as one "latitude,longitude" string, e.g. 31.2 and 121.4 become
        // "31.2,121.4". A null location sends null, which is the same request as fetchShops.
        request(context, ApiClient.getInstance().getApiService().getShops(page, pageSize, sort, style,
                location == null ? null : location.latitude + "," + location.longitude), callback, false);
    }

    /**
     * No progress dialog or code check is applied; the caller must subscribe and handle errors.
     */
    public Observable<ShopFilter> loadFilters() {
        return ApiClient.getInstance().getApiService().getShopFilters()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No dialog and no error reporting, so a failure reaches the listener as a null shop.
     */
    public void loadShop(Context context, ShopDataListener listener, int shopId) {
        loadShop(context, listener, shopId, false, false);
    }

    /**
     * With reportError a failure goes to listener.onError; without it the listener gets a null
     * shop.
     */
    public void loadShop(Context context, final ShopDataListener listener, int shopId, boolean showDialog,
                         final boolean reportError) {
        request(context, ApiClient.getInstance().getApiService().getShopDetail(shopId), new ResultCallback<Shop>() {
            @Override
            public void onSuccess(Shop shop) {
                listener.onShopLoaded(shop);
            }

            @Override
            public void onError(Throwable e) {
                if (reportError) {
                    // A failure that isn't already an ApiError, such as a network exception, is
                    // wrapped with only its message, so its type is lost.
                    listener.onError(e instanceof ApiError ? (ApiError) e : new ApiError(e.getMessage()));
                } else {
                    listener.onShopLoaded(null);
                }
            }
        }, showDialog);
    }

    /**
     * 店铺菜单（分类、商品、规格）和优惠设置
     */
    public void loadShop(Context context, final ResultCallback<ShopResponse> callback, int shopId) {
        // Subscribed here rather than through request, because the answer's code is read from the
        // ShopResponse itself.
        ApiClient.getInstance().getApiService().getShopMenu(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ShopResponse>(new ResultCallback<ShopResponse>() {
                    @Override
                    public void onSuccess(ShopResponse response) {
                        // Code 0 passes the whole response on. Any other code becomes an ApiError
                        // carrying only the server's message; e.g. code 1 with message m reaches
                        // onError as ApiError(m), and the code is dropped.
                        if (response.getCode() == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(new ApiError(response.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                }, context, false));
    }

    /**
     * Goes through request without a dialog; the callback gets the unwrapped list, or an ApiError
     * for a nonzero code.
     */
    public void loadReviews(Context context, ResultCallback<ArrayList<ShopReview>> callback, int shopId) {
        request(context, ApiClient.getInstance().getApiService().getShopReviews(shopId), callback, false);
    }

    /**
     * As with loadFilters, the caller subscribes, checks the answer and handles failures.
     */
    public Observable<OrderTip> getOrderTip(int shopId) {
        return ApiClient.getInstance().getApiService().getOrderTip(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs the call off the main thread and hands data of a code-0 answer to the callback; any
     * other code arrives as an ApiError with the server's message. A failed request arrives
     * unchanged, so the screen can tell a network failure by its type.
     */
    public <T> void request(Context context, Observable<ApiResponse<T>> call, final ResultCallback<T> callback,
                            boolean showDialog) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ApiResponse<T>>(new Callbacks.CallbackSubscriber<T>(callback) {
                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                }, context, showDialog));
    }
}
