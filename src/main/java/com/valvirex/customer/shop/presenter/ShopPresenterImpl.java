/*
 * Drives the home screen's popups. On first load and on every start it asks the server how long
 * the second-order offer lasts, for logged-in users only, and shows a countdown if time remains.
 * loadAdvertisement reads the stored pop ad, picks a popup by the ad's type and records today's
 * date. Tapping an order ad opens the WeChat share screen for that order.
 */
package com.valvirex.customer.shop.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.ProgressSubscriber;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.ApiResponse;
import com.valvirex.customer.net.entity.ad.PopAd;
import com.valvirex.customer.order.ChooseShareToWXActivity;
import com.valvirex.customer.push.LoginState;
import com.valvirex.customer.util.ApiConfig;
import com.valvirex.customer.util.DateUtil;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PrefsUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页：二单倒计时弹窗和弹出广告（启动页预取的 ad_pop，每天最多显示一次）。
 */
public class ShopPresenterImpl implements ShopContract.ShopPresenter {
    private final Context context;
    private final ShopContract.ShopView view;

    public ShopPresenterImpl(Context context, ShopContract.ShopView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadInitialData() {
        loadSecondOrderTime();
    }

    /**
     * Shows the pop ad the splash screen stored, once a day.
     */
    @Override
    public void loadAdvertisement() {
        String today = DateUtil.getToday();
        // A stored date equal to today means the ad has already been shown today.
        if (today.equals(PrefsUtil.getString(context, "ad_pop_date"))) {
            return;
        }
        PopAd ad = null;
        try {
            // A stored object that cannot be read, or is not a PopAd, is logged and treated as no
            // ad.
            ad = (PopAd) PrefsUtil.getObject(context, "ad_pop");
        } catch (Exception e) {
            Logger.getInstance().error(e);
        }
        // Showing nothing leaves the date unwritten, so a later call today tries again; the day is
        // used up only after a popup is shown.
        if (ad == null || ad.getCode() != 0 || TextUtils.isEmpty(ad.getPic())) {
            return;
        }
        // The ad's picture is a path appended to the photo base address.
        String image = ApiConfig.photoUploadUrl + ad.getPic();
        // Type 1 carries an order id, type 2 a web link, and any other type is a plain image.
        if (ad.getType() == 1) {
            view.showAdPopupWithOrder(image, String.valueOf(ad.getOrder_id()));
        } else if (ad.getType() == 2) {
            view.showAdPopupWithLink(image, ad.getUrl());
        } else {
            view.showAdPopup(image);
        }
        PrefsUtil.putString(context, "ad_pop_date", today);
    }

    @Override
    public void refreshOnStart() {
        // Repeats the countdown request so the popup reflects the offer time each time the screen
        // starts.
        loadSecondOrderTime();
    }

    @Override
    public void onShopSelected() {
        view.setSearchText("");
    }

    /**
     * The order ad invites friends for that order.
     */
    @Override
    public void onAdClicked(int orderId) {
        Intent intent = new Intent(view.getActivityContext(), ChooseShareToWXActivity.class);
        // The order id is passed as a string extra.
        intent.putExtra("order_id", String.valueOf(orderId));
        view.getActivityContext().startActivity(intent);
    }

    /**
     * A logged-in user with time left on the second-order offer sees the countdown popup.
     */
    private void loadSecondOrderTime() {
        if (!LoginState.isLoggedIn()) {
            return;
        }
        ApiClient.getInstance().getApiService().getSecondOrderTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ApiResponse<Long>>(new ResultCallback<ApiResponse<Long>>() {
                    @Override
                    public void onSuccess(ApiResponse<Long> response) {
                        // Only code 0 with a positive value shows the popup; zero, null or any
                        // other code shows nothing.
                        if (response.getCode() == 0 && response.getData() != null && response.getData() > 0) {
                            view.showSecondOrderPopup(response.getData());
                        }
                    }

                    // Failures are ignored, so the popup simply doesn't appear.
                    @Override
                    public void onError(Throwable e) {
                    }
                }, context, false));
    }
}
