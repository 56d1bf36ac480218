/*
 * Mirrors a geocoding reply as nested results, each with a formatted address and a geometry that
 * holds a latitude/longitude pair. Reaching coordinates takes results, then geometry, then
 * location, and any level may be null if missing.
 */
package com.valvirex.customer.net.entity.location;

import java.util.List;

/**
 * 地址解析结果（Google Geocoding 格式）
 */
public class GeocodeResponse {
    /**
     * May be empty when nothing matched, so check the size before taking the first result.
     */
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

    public static class Result {
        private String formatted_address;
        private Geometry geometry;

        public String getFormatted_address() {
            return formatted_address;
        }

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry {
        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
