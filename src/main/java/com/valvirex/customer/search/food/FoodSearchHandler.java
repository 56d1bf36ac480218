/*
 * Searches the food items held in the shared CartDataStore cache, and opens the detail screen for
 * a tapped result. searchFood walks every category's items, keeps those whose name contains the
 * keyword and hands the list to the callback on the calling thread. onItemClick takes a position
 * in that same list and launches FoodDetailActivity with the item's image view and the
 * isSecondOrder flag given at construction.
 */
package com.valvirex.customer.search.food;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sydsc.customer.R;
import com.valvirex.customer.net.ResultCallback;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.shop.ui.FoodDetailActivity;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.util.Logger;

import java.util.ArrayList;

public class FoodSearchHandler implements SearchHandler<Shop.FoodItem>
{
    /**
     * Passed unchanged to FoodDetailActivity.start on every click.
     */
    private boolean                         isSecondOrder       = false;
    private CartDataStore                   shopDataCache;

    public FoodSearchHandler(boolean isSecondOrder) 
    {
        shopDataCache = CartDataStore.getInstance();
        this.isSecondOrder = isSecondOrder;
    }

    @Override
    public void onItemClick(Context context, int position, View view, ArrayList<Shop.FoodItem> data) 
    {
        // A null list or a position at or past its size is ignored instead of throwing.
        if (data != null && data.size() > position) 
        {
            // The image view is looked up inside the clicked row, or is null when no row view is
            // given. The context must be an Activity or the cast throws.
            FoodDetailActivity.start((Activity) context, view == null ? null : view.findViewById(R.id.shop_food_item_img), data.get(position),isSecondOrder);
        }
    }

    @Override
    public void searchFood(final String keyword,final ResultCallback<ArrayList<Shop.FoodItem>> callback) 
    {
        if (callback != null) 
        {
            ArrayList<Shop.CategoriesBean> categoriesBeans = shopDataCache.getCategories();

            // A missing or empty cache reports null, not an empty list, so callers must handle
            // both null and an empty result.
            if (categoriesBeans == null || categoriesBeans.isEmpty()) 
            {
                Logger.getInstance().log("search activity --> search food item == null");
                callback.onSuccess(null);
                return;
            }

            ArrayList<Shop.FoodItem> items = new ArrayList<>();

            for (Shop.CategoriesBean categoriesBean : categoriesBeans) 
            {
                for (Shop.FoodItem item : categoriesBean.getItems()) 
                {
                    // Matching is a case-sensitive substring test: keyword "rice" matches "Fried
                    // rice" but not "Rice bowl". An empty keyword matches every item.
                    if (item.getName().contains(keyword)) 
                    {
                        items.add(item);
                    }
                }
            }

            // When callback is null nothing is searched or delivered.
            callback.onSuccess(items);
        }
    }
}
