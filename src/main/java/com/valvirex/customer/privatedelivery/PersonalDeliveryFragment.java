/*
 * Shows the private delivery banner image and two buttons that open pages in
 * SrDeliveryWebActivity. loadData takes the banner URL from preferences when one is cached.
 * Otherwise it fetches a setting from the API on an io thread, then caches the returned value and
 * loads it into the image on the main thread. Once a URL is cached, later loads use it without
 * calling the API.
 */
package com.valvirex.customer.privatedelivery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.sydsc.customer.R;
import com.valvirex.customer.base.BaseFragment;
import com.valvirex.customer.net.ImageLoader;
import com.valvirex.customer.net.entity.SettingResponse;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PrefsUtil;

import com.valvirex.customer.net.ApiClient;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalDeliveryFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.private_delivery_img)
    ImageView privateDeliveryImg;

    private View submitOrderButton;

    private View myOrderButton;


    public static BaseFragment newInstance() {
        return new PersonalDeliveryFragment();
    }

    @Override
    protected void loadData() {

        // TextUtils.isEmpty treats null and zero-length values alike, so either one leads to the
        // API request.
        String imgUrl = PrefsUtil.getString(getContext(), "private_delivery_img");

        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.load(getActivity(), imgUrl, privateDeliveryImg);
        } else {
            ApiClient.getInstance().getApiService()
                    .getSetting("melbsc.private_delivery_app_index_banner_image")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SettingResponse>() {
                        @Override
                        public void onNext(SettingResponse response) {
                            Logger.getInstance().debug("on next");
                            // Only a response with code 0 is cached and shown. Any other code
                            // stores nothing and leaves the image as it is, so the next loadData
                            // asks again.
                            if (null != response && 0 == response.getCode()) {
                                //缓存
                                PrefsUtil.putString(PersonalDeliveryFragment.this.getContext(), "private_delivery_img",
                                        response.getSetting().getValue());
                                ImageLoader.load(PersonalDeliveryFragment.this, response.getSetting().getValue(),
                                        privateDeliveryImg);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors go to the base fragment's handleError; nothing is cached, so
                            // the request is repeated on the next load.
                            PersonalDeliveryFragment.this.handleError(e);
                        }
                    });
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        // The buttons are looked up in rootView by id rather than through binding; both ids must
        // exist in the layout, or setOnClickListener is called on null.
        submitOrderButton = rootView.findViewById(R.id.submit_order);
        myOrderButton = rootView.findViewById(R.id.my_order);

        submitOrderButton.setOnClickListener(this);
        myOrderButton.setOnClickListener(this);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_delivery;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_order:
                SrDeliveryWebActivity.start(getActivity(), PrivateDeliveryUrls.SUBMIT_ORDER_URL);
                break;
            case R.id.my_order:
                SrDeliveryWebActivity.start(getActivity(), PrivateDeliveryUrls.MY_ORDER_URL);
                break;
        }
    }
}
