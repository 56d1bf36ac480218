/*
 * Read-only record of the previous order's address: location, its text form, unit number and
 * delivery time. All are strings, so any time parsing is left to callers.
 */
package com.valvirex.customer.net.entity.location;

/**
 * 上一单的送餐地址和送达时间
 */
public class DeliveryLocation {
    private int code;
    private String location;
    private String location_text;
    private String unit_no;
    private String last_order_delivery_time;

    public int getCode() {
        return code;
    }

    public String getLocation() {
        return location;
    }

    public String getLocation_text() {
        return location_text;
    }

    public String getUnit_no() {
        return unit_no;
    }

    public String getLast_order_delivery_time() {
        return last_order_delivery_time;
    }
}
