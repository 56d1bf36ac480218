/*
 * Wraps a coupon using the nested Coupon type from the user Result class.
 */
package com.valvirex.customer.net.entity.order;

import com.valvirex.customer.net.entity.user.Result;

/**
 * 订单用到的优惠券
 */
public class UserCoupon {
    private Result.Coupon coupon;

    public Result.Coupon getCoupon() {
        return coupon;
    }
}
