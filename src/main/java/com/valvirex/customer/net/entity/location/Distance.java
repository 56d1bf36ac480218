/*
 * Result of a distance query: result code, message, distance and the fee rule. It extends
 * GsonParcelable and exposes CREATOR, so it can travel inside an Android Parcel.
 */
package com.valvirex.customer.net.entity.location;

import com.valvirex.customer.net.entity.GsonParcelable;

/**
 * 商家到送餐地址的距离（米）和运费规则
 */
public class Distance extends GsonParcelable {
    private int code;
    private String message;
    private double distance;
    private DeliveryFee delivery_fee;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public double getDistance() {
        return distance;
    }

    public DeliveryFee getDelivery_fee() {
        return delivery_fee;
    }

    /**
     * Fee rule parameters as received; no fee is computed here, so turning start_km, start_fee and
     * fee_per_km into a charge is up to callers.
     */
    public static class DeliveryFee {
        private double start_km;
        private double start_fee;
        private double fee_per_km;
        private double fee;
        private double delivery_fee_rate;

        public double getStart_km() {
            return start_km;
        }

        public double getStart_fee() {
            return start_fee;
        }

        public double getFee_per_km() {
            return fee_per_km;
        }

        public double getFee() {
            return fee;
        }

        public double getDelivery_fee_rate() {
            return delivery_fee_rate;
        }
    }

    /**
     * Must stay public static final and named CREATOR, because the Parcelable mechanism looks it
     * up by name. It rebuilds a Distance through GsonCreator.
     */
    public static final Creator<Distance> CREATOR = new GsonCreator<>(Distance.class);
}
