package com.valvirex.customer.shop.presenter;

import android.content.Context;

import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.ProgressSubscriber;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.ApiResponse;
import com.valvirex.customer.net.entity.shop.Shop;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 二单优惠店铺，每页 20 家
 */
public class DiscountShopPresenterImpl implements DiscountShopContract.DiscountShopPresenter {
    private static final int PAGE_SIZE = 20;
    private final Context context;
    private final DiscountShopContract.DiscountShopView view;

    public DiscountShopPresenterImpl(Context context, DiscountShopContract.DiscountShopView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Page 1 replaces the list, later pages are appended; a short page ends load-more.
     */
    @Override
    public void loadPage(final int page) {
        ApiClient.getInstance().getApiService().getDiscountShops(page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ApiResponse<ArrayList<Shop>>>(new ResultCallback<ApiResponse<ArrayList<Shop>>>() {
                    @Override
                    public void onSuccess(ApiResponse<ArrayList<Shop>> response) {
                        if (response.getCode() != 0) {
                            view.showToast(response.getMessage());
                            return;
                        }
                        ArrayList<Shop> shops = response.getData() == null ? new ArrayList<Shop>() : response.getData();
                        if (page == 1) {
                            view.showShops(shops);
                        } else {
                            view.appendShops(shops);
                        }
                        if (shops.size() < PAGE_SIZE) {
                            view.resetRefreshMode();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showToast(e.getMessage());
                    }
                }, context, false));
    }
}
