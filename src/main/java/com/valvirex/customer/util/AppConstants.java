/*
 * Adds download preference keys and three preset shop filter items to the ApiConfig constants it
 * extends.
 */
package com.valvirex.customer.util;

import com.sydsc.customer.R;
import com.valvirex.customer.App;
import com.valvirex.customer.net.entity.shop.ShopFilter;

public class AppConstants extends ApiConfig {
    // 下载url，名称的key
    public static class DownloadKeys {
        public static String downloadUrl = "app_download_url";
        public static String downloadName = "app_download_name";
    }
    /**
     * The labels come from App.getInstance() when this class loads, so the App instance must exist
     * first. allStyle and allArea use ids 0, while nearbyArea uses -1.
     */
    public static final ShopFilter.FilterItem allStyle = new ShopFilter.FilterItem(
            0, 0, App.getInstance().getString(R.string.all_style));
    public static final ShopFilter.FilterItem allArea = new ShopFilter.FilterItem(
            0, 0, App.getInstance().getString(R.string.all_area));
    public static final ShopFilter.FilterItem nearbyArea = new ShopFilter.FilterItem(
            -1, -1, App.getInstance().getString(R.string.nearby_area));
}
