/*
 * Loads shops with the second-order discount, page by page, through ShopService.request and hands
 * them to the view. The caller supplies the page number starting at 1, and the presenter keeps no
 * paging state of its own.
 */
package com.valvirex.customer.shop.presenter;

import android.content.Context;

import com.valvirex.customer.base.AppBaseActivity;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.shop.ShopService;

import java.util.ArrayList;

/**
 * 二单优惠店铺，每页 20 家
 */
public class DiscountShopPresenterImpl implements DiscountShopContract.DiscountShopPresenter {
    /**
     * Serves both as the page size requested and as the test for the last page: a page with fewer
     * shops than this means nothing follows.
     */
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
        ShopService.getInstance().request(context, ApiClient.getInstance().getApiService().getDiscountShops(page, PAGE_SIZE),
                new ResultCallback<ArrayList<Shop>>() {
                    @Override
                    public void onSuccess(ArrayList<Shop> data) {
                        // A null list counts as empty, so a null first page clears the list and
                        // ends load-more.
                        ArrayList<Shop> shops = data == null ? new ArrayList<Shop>() : data;
                        if (page == 1) {
                            view.showShops(shops);
                        } else {
                            view.appendShops(shops);
                        }
                        // E.g. 20 shops keep load-more on and 7 end it. A last page of exactly 20
                        // still allows one more request, which comes back empty.
                        if (shops.size() < PAGE_SIZE) {
                            view.resetRefreshMode();
                        }
                    }

                    /** A refused page shows the server's message, a failed one the network failure's wording. */
                    @Override
                    public void onError(Throwable e) {
                        // The context must be an AppBaseActivity; any other Context makes this
                        // cast throw.
                        view.showToast(((AppBaseActivity) context).getErrorMessage(e));
                    }
                }, false);
    }
}
