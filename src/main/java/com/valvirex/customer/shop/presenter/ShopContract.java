/*
 * Contract between the home screen and its presenter. The presenter sets the search text and shows
 * or dismisses the second-order countdown popup and three kinds of pop ad. It asks the view for an
 * activity Context so it can start screens.
 */
package com.valvirex.customer.shop.presenter;

import android.content.Context;

/**
 * 首页（MainActivity）与其 presenter 之间的约定
 */
public interface ShopContract {

    interface ShopView {
        void setSearchText(String name);

        /**
         * Takes the remaining offer time exactly as the server reported it.
         */
        void showSecondOrderPopup(long time);

        void showAdPopup(String url);

        void showAdPopupWithOrder(String url, String orderId);

        void showAdPopupWithLink(String url, String link);

        void dismissSecondOrderPopup();

        Context getActivityContext();
    }

    interface ShopPresenter {
        void loadInitialData();

        void loadAdvertisement();

        void refreshOnStart();

        void onShopSelected();

        void onAdClicked(int orderId);
    }
}
