package com.valvirex.customer.search.food;

import android.content.Context;
import android.view.View;

import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.ProgressSubscriber;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.ApiResponse;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.net.error.ApiError;
import com.valvirex.customer.shop.ui.ShopActivity2;
import com.valvirex.customer.startup.CartDataStore;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 按关键字在服务器上搜索店铺；点击结果打开店铺页。
 */
public class ShopSearch implements SearchHandler<Shop> {
    private final Context context;

    public ShopSearch(Context context) {
        this.context = context;
    }

    @Override
    public void onItemClick(Context context, int position, View view, ArrayList<Shop> data) {
        if (data != null && data.size() > position) {
            CartDataStore.getInstance().setSelectedShop(data.get(position));
            ShopActivity2.startWithTransition(context, position, null, 1);
        }
    }

    @Override
    public void searchFood(String keyword, final ResultCallback<ArrayList<Shop>> callback) {
        ApiClient.getInstance().getApiService().searchShops(keyword.trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ApiResponse<ArrayList<Shop>>>(new ResultCallback<ApiResponse<ArrayList<Shop>>>() {
                    @Override
                    public void onSuccess(ApiResponse<ArrayList<Shop>> response) {
                        if (response.getCode() == 0) {
                            callback.onSuccess(response.getData());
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
}
