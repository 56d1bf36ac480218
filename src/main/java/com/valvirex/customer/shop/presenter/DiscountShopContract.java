/*
 * Contract for the paged list of shops with the second-order discount: the presenter loads a page,
 * and the view replaces or extends its list, shows errors and stops load-more.
 */
package com.valvirex.customer.shop.presenter;

import com.valvirex.customer.net.entity.shop.Shop;

import java.util.ArrayList;

/**
 * 二单优惠店铺列表
 */
public interface DiscountShopContract {

    interface DiscountShopView {
        void showToast(String msg);

        void showShops(ArrayList<Shop> shops);

        void appendShops(ArrayList<Shop> shops);

        /**
         * No more pages: load-more is switched off.
         */
        void resetRefreshMode();
    }

    interface DiscountShopPresenter {
        void loadPage(int page);
    }
}
