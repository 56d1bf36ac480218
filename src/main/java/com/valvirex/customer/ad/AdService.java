/*
 * Loads the home carousel ads and shows them in a Banner. loadAds runs the ad/list request on an
 * IO thread and delivers the list on the main thread through AdCallback. The caller then passes
 * that list to bindBanner, which turns each ad's picture name into a full URL and makes the banner
 * visible.
 */
package com.valvirex.customer.ad;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.entity.ad.AdData;
import com.valvirex.customer.util.ApiConfig;
import com.valvirex.customer.view.banner.Banner;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页轮播广告：取广告列表，并把图片放进 Banner
 */
public class AdService {

    public interface AdCallback {
        void onAdsLoaded(ArrayList<AdData.Ad> entities);
    }

    /**
     * 取广告列表；请求失败时不回调。fragment 已不在页面上时也不回调
     */
    public void loadAds(Activity activity, final Fragment fragment, final AdCallback callback) {
        ApiClient.getInstance().getApiService().getAds()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AdData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(AdData adData) {
                        // Code 0 means success. The isAdded check drops a response that arrives
                        // after the fragment has been removed from its activity.
                        if (adData.getCode() == 0 && adData.getData() != null && fragment.isAdded()) {
                            callback.onAdsLoaded(adData.getData());
                        }
                    }
                });
    }

    public void bindBanner(ArrayList<AdData.Ad> ads, Banner banner) {
        ArrayList<String> images = new ArrayList<>();
        for (AdData.Ad ad : ads) {
            // Each picture name is appended to ApiConfig.photoUploadUrl, so image order follows
            // the ad list.
            images.add(ApiConfig.photoUploadUrl + ad.getPic());
        }
        banner.setImages(images);
        // The banner is made visible whatever the list holds, so an empty list shows it with no
        // images.
        banner.setVisibility(View.VISIBLE);
    }
}
