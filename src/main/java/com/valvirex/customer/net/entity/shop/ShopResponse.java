/*
 * Menu reply: categories of food items in data and discount settings in shopInfo. Categories are
 * not sorted here; CategoriesBean's compareTo orders them by sort when callers sort the list.
 */
package com.valvirex.customer.net.entity.shop;

import java.util.List;

/**
 * 商家菜单和优惠设置
 */
public class ShopResponse {
    private int code;
    private String message;
    private List<Shop.CategoriesBean> data;
    private ShopInfo shopInfo;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Shop.CategoriesBean> getData() {
        return data;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public static class ShopInfo {
        /**
         * Discount settings as plain values. No discount is computed here, and
         * hasDeliveryFeeDiscount is an int flag, not a boolean.
         */
        private int deliveryFeeDiscountType;
        private double deliveryFeeDiscount;
        /**
         * A condition amount paired with deliveryFeeDiscount; callers decide how the two combine,
         * based on deliveryFeeDiscountType.
         */
        private double deliveryFeeDiscountCondition;
        private double shopOrderFeeDiscount;
        private int hasDeliveryFeeDiscount;

        public int getDeliveryFeeDiscountType() {
            return deliveryFeeDiscountType;
        }

        public double getDeliveryFeeDiscount() {
            return deliveryFeeDiscount;
        }

        public double getDeliveryFeeDiscountCondition() {
            return deliveryFeeDiscountCondition;
        }

        public double getShopOrderFeeDiscount() {
            return shopOrderFeeDiscount;
        }

        public int getHasDeliveryFeeDiscount() {
            return hasDeliveryFeeDiscount;
        }
    }
}
