/*
 * Shared reply shape for several user endpoints, so any one reply fills only some fields and the
 * rest stay null or 0. It nests User for profile data, Datum for a coupon the user holds, and
 * Coupon for the coupon itself. Coupon is also used by the order package's UserCoupon.
 */
package com.valvirex.customer.net.entity.user;

import com.valvirex.customer.net.entity.GsonParcelable;

import java.util.ArrayList;

/**
 * 用户相关接口的返回：登录、用户信息、头像、验证码、优惠券列表
 */
public class Result {
    private int code;
    private String message;
    /**
     * headIcon appears both here and on User; which one is set depends on the reply.
     */
    private String headIcon;
    private User user;
    /**
     * Holds coupon entries of the nested Result.Datum, not the order-package Datum.
     */
    private ArrayList<Datum> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public User getUser() {
        return user;
    }

    public ArrayList<Datum> getData() {
        return data;
    }

    public static class User {
        /**
         * id and reviewCount are boxed and may be null; unboxing either into an int when it is
         * missing throws.
         */
        private Integer id;
        private String token;
        private String headIcon;
        private String nickName;
        private String phoneNumber;
        /**
         * orderCount and favCount are primitives and read 0 when missing.
         */
        private int orderCount;
        private Integer reviewCount;
        private int favCount;

        public Integer getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public Integer getReviewCount() {
            return reviewCount;
        }

        public int getFavCount() {
            return favCount;
        }
    }

    /**
     * 用户领到的一张优惠券
     */
    public static class Datum extends GsonParcelable {
        private int id;
        private int status;
        private String updateTime;
        private Coupon coupon;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public Coupon getCoupon() {
            return coupon;
        }

        /**
         * Lets one coupon entry be passed in a Parcel; the outer Result is not parcelable.
         */
        public static final Creator<Datum> CREATOR = new GsonCreator<>(Datum.class);
    }

    public static class Coupon {
        private int id;
        private String name;
        private double discount;
        /**
         * validDays is a whole-day count; no expiry date is computed here.
         */
        private int validDays;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getDiscount() {
            return discount;
        }

        public int getValidDays() {
            return validDays;
        }
    }
}
