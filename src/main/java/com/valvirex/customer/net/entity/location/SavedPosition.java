/*
 * Immutable holder for a locally saved delivery address and its coordinates, built only through
 * the constructor.
 */
package com.valvirex.customer.net.entity.location;

import com.google.gson.Gson;

/**
 * 保存在本地的送餐地址，toString 给网页用的 JSON
 */
public class SavedPosition {
    private String position;
    private String detailPosition;
    private double latitude;
    private double longitude;

    public SavedPosition(String position, String detailPosition, double latitude, double longitude) {
        this.position = position;
        this.detailPosition = detailPosition;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getPosition() {
        return position;
    }

    public String getDetailPosition() {
        return detailPosition;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        // Serializes the four fields under their Java names (position, detailPosition, latitude,
        // longitude), so renaming a field changes the JSON keys readers see. A new Gson is created
        // on each call.
        return new Gson().toJson(this);
    }
}
