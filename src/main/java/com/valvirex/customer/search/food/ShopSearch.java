/*
 * Searches shops on the server and opens a tapped shop. The selected shop is passed to the shop
 * page through CartDataStore.
 */
package com.valvirex.customer.search.food;

import android.content.Context;
import android.view.View;

import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.shop.ShopService;
import com.valvirex.customer.shop.ui.ShopActivity2;
import com.valvirex.customer.startup.CartDataStore;

import java.util.ArrayList;

/**
 * 按关键字在服务器上搜索店铺；点击结果打开店铺页。
 */
public class ShopSearch implements SearchHandler<Shop> {
    private final Context context;

    public ShopSearch(Context context) {
        this.context = context;
    }

    @Override
    public void onItemClick(Context context, int position, View view, ArrayList<Shop> data) {
        // A missing list, or a position past its end, does nothing.
        if (data != null && data.size() > position) {
            // Stored before the page opens, so the shop page can read the same object back from
            // the shared store.
            CartDataStore.getInstance().setSelectedShop(data.get(position));
            ShopActivity2.startWithTransition(context, position, null, 1);
        }
    }

    @Override
    public void searchFood(String keyword, final ResultCallback<ArrayList<Shop>> callback) {
        // The keyword must not be null and is trimmed before sending. The constructor's context is
        // used, not the one passed to onItemClick, and no progress dialog is shown.
        ShopService.getInstance().request(context, ApiClient.getInstance().getApiService().searchShops(keyword.trim()),
                callback, false);
    }
}
