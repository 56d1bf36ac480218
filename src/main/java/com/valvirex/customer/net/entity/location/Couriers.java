/*
 * Lists the couriers now delivering, each tied to one order, with a result code and message. Each
 * entry holds two coordinate pairs: the courier's own position and the order's destination.
 */
package com.valvirex.customer.net.entity.location;

import java.util.List;

/**
 * 正在送餐的配送员和订单位置
 */
public class Couriers {
    private int code;
    private String message;
    private List<CouriersBean> couriers;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<CouriersBean> getCouriers() {
        return couriers;
    }

    public static class CouriersBean {
        private int order_id;
        private String head_icon;
        private String display_name;
        private String phone_number;
        /**
         * Courier position. Doubles default to 0.0 when missing, and 0.0 is a real coordinate, not
         * an empty marker.
         */
        private double latitude;
        private double longitude;
        /**
         * Order destination, kept apart from the courier's latitude and longitude above; swapping
         * the two pairs would mix them up.
         */
        private double order_latitude;
        private double order_longitude;

        public int getOrder_id() {
            return order_id;
        }

        public String getHead_icon() {
            return head_icon;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getOrder_latitude() {
            return order_latitude;
        }

        public double getOrder_longitude() {
            return order_longitude;
        }
    }
}
