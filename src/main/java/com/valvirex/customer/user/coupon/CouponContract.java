/*
 * Contract for redeeming a coupon code: the view checks the code and shows results, and the
 * presenter submits it.
 */
package com.valvirex.customer.user.coupon;

/**
 * 兑换优惠券
 */
public interface CouponContract {

    interface AddCouponView {
        boolean validateCode(String code);

        void showMessage(String msg);

        void clearCode();
    }

    interface AddCouponPresenter {
        void applyCoupon(String code);
    }
}
