/*
 * Carries a result code and a list of ads, each with a name, picture and link. Nothing sets the
 * fields, so getData returns null when the list was never filled.
 */
package com.valvirex.customer.net.entity.ad;

import java.util.ArrayList;

/**
 * 首页轮播广告
 */
public class AdData {
    private int code;
    private ArrayList<Ad> data;

    public int getCode() {
        return code;
    }

    public ArrayList<Ad> getData() {
        return data;
    }

    public static class Ad {
        private String name;
        private String pic;
        private String url;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }
}
