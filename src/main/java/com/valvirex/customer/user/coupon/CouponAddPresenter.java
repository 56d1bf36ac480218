/*
 * Adds a coupon by code on behalf of an add-coupon view. applyCoupon first asks the view to
 * validate the code, and only a valid code is sent through ApiClient2 wrapped in a
 * ProgressSubscriber. The callback shows the success text, the server message or the exception
 * message, and then clears the code.
 */
package com.valvirex.customer.user.coupon;

import android.content.Context;

import com.sydsc.customer.R;
import com.valvirex.customer.net.ApiClient2;
import com.valvirex.customer.net.ProgressSubscriber;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.error.ApiError;

public class CouponAddPresenter implements CouponContract.AddCouponPresenter {
    private CouponContract.AddCouponView view;
    private Context context;
    public CouponAddPresenter(CouponContract.AddCouponView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void applyCoupon(String code) {

        // An invalid code makes no request. Any feedback for it is left to validateCode.
        if(view.validateCode(code)) {
            ApiClient2.getInstance().addCoupon(new ProgressSubscriber<ApiError>(new ResultCallback<ApiError>() {
                @Override
                public void onSuccess(ApiError apiError) {
                    // The reply is typed ApiError even on success. Code 0 marks success, and any
                    // other code supplies the message shown instead.
                    if(apiError.getCode() == 0) {
                        view.showMessage(context.getString(R.string.add_coupon_success));
                    } else {
                        view.showMessage(apiError.getMessage());
                    }
                    // clearCode runs on success and on error alike, so the view can end its
                    // pending state either way.
                    view.clearCode();
                }

                @Override
                public void onError(Throwable e) {

                    // Request failures land here and show the throwable's own message.
                    view.showMessage(e.getMessage());
                    view.clearCode();
                }
            }, context, true), code);
        }

    }

}
