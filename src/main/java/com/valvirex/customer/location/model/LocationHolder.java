/*
 * Plain mutable latitude and longitude pair. The no-argument constructor leaves both at 0.
 */
package com.valvirex.customer.location.model;

/**
 * 一个经纬度位置
 */
public class LocationHolder {
    public double latitude;
    public double longitude;

    public LocationHolder() {
    }

    public LocationHolder(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
