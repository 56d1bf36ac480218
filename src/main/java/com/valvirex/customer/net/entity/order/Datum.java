/*
 * A whole order as one object: shop, lifecycle timestamps, status, contact and delivery details,
 * fees and discounts, plus lists of items, coupons and payments. It extends GsonParcelable and
 * exposes CREATOR so an order can be passed in a Parcel. Timestamps are plain strings and status
 * is a bare int; no parsing or state logic lives here.
 */
package com.valvirex.customer.net.entity.order;

import com.valvirex.customer.net.entity.GsonParcelable;

import java.util.List;

/**
 * 一个订单
 */
public class Datum extends GsonParcelable {
    /**
     * id is an Integer, so it can be null when missing, unlike shopId, which reads 0.
     */
    private Integer id;
    private int shopId;
    private String shopName;
    private String createTime;
    private String confirmTime;
    private String deliveryingTime;
    private String completeTime;
    private int status;
    private String phoneNumber;
    private String locationText;
    private String deliveryTime;
    private String remark;
    private double deliveryFee;
    private double deliveryFeeRate;
    /**
     * deliveryFeeDiscount and offlineDiscount are boxed, so null means missing while 0.0 is a real
     * value. Unboxing a null into a double throws NullPointerException.
     */
    private Double deliveryFeeDiscount;
    private Double offlineDiscount;
    /**
     * offlineCoupon is a primitive, so a missing value reads as 0.0 and can't be told apart from a
     * real zero.
     */
    private double offlineCoupon;
    private String offlineDiscountImage;
    private boolean hasReview;
    private String courierPhoneNumber;
    /**
     * Each of the three lists may be null when missing, so null-check before iterating.
     */
    private List<Item> items;
    private List<UserCoupon> userCoupon;
    private List<Payment> payment;

    public Integer getId() {
        return id;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public String getDeliveryingTime() {
        return deliveryingTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public int getStatus() {
        return status;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLocationText() {
        return locationText;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getRemark() {
        return remark;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public double getDeliveryFeeRate() {
        return deliveryFeeRate;
    }

    public Double getDeliveryFeeDiscount() {
        return deliveryFeeDiscount;
    }

    public Double getOfflineDiscount() {
        return offlineDiscount;
    }

    public double getOfflineCoupon() {
        return offlineCoupon;
    }

    public String getOfflineDiscountImage() {
        return offlineDiscountImage;
    }

    public boolean getHasReview() {
        return hasReview;
    }

    public String getCourierPhoneNumber() {
        return courierPhoneNumber;
    }

    public List<Item> getItems() {
        return items;
    }

    public List<UserCoupon> getUserCoupon() {
        return userCoupon;
    }

    public List<Payment> getPayment() {
        return payment;
    }

    /**
     * Public static final and named CREATOR, so Parcelable can find it and rebuild a Datum through
     * GsonCreator.
     */
    public static final Creator<Datum> CREATOR = new GsonCreator<>(Datum.class);
}
