/*
 * Fetches a shop from the stub API, holds it as the selected shop and opens its page through the
 * page's own start method, then waits until the menu has loaded. Small helpers find a shop in
 * served data by id, tap a view and find a laid-out list row by its shown text.
 */
package com.valvirex.customer.shop.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydsc.customer.R;
import com.valvirex.customer.AppTestBase;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.startup.CartManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;


import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Opens a shop page the way the home list does; carts start and end empty. */
abstract class ShopTestBase extends AppTestBase {

    /**
     * Clearing shops 1 to 3 covers every shop these tests open; the cart manager is one shared
     * instance, so items would otherwise carry over between tests.
     */
    @Before
    @After
    public void emptyCarts() {
        for (int id = 1; id <= 3; id++) {
            CartManager.getInstance().clearShop(id);
        }
    }

    /** The home list holds the tapped shop and starts the shop page; the page gets focus and loads its menu. */
    protected ShopActivity2 openShop(int id) throws Exception {
        // A blocking call fetches the shop, and the shop is set as selected before the page is
        // built.
        Shop shop = ApiClient.getInstance().getApiService().getShopDetail(id).toBlocking().single().getData();
        CartDataStore.getInstance().setSelectedShop(shop);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ShopActivity2.startWithTransition(home, id, null, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The started intent is replayed into a ShopActivity2 that is given window focus. The menu
        // counts as loaded once the category list has an adapter.
        final ShopActivity2 page = Robolectric.buildActivity(ShopActivity2.class, intent).setup()
                .windowFocusChanged(true).get();
        final ListView categories = (ListView) page.findViewById(R.id.my_listview);
        waitFor(() -> categories.getAdapter() != null);
        settle();
        return page;
    }

    /**
     * Shop ids are one-based, so id 1 is index 0 of the shops array.
     */
    protected static JsonObject shop(JsonObject data, int id) {
        return data.getAsJsonArray("shops").get(id - 1).getAsJsonObject();
    }

    protected static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static View menuRow(ShopActivity2 page, String food) {
        return row((ViewGroup) page.findViewById(R.id.pinnedListView), R.id.shop_food_name, food);
    }

    /** The list row (laid out) whose view with textId shows the text. */
    protected static View row(ViewGroup list, int textId, String value) {
        // Only laid-out children are searched. No match fails the test, so callers never receive
        // the null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            View t = child.findViewById(textId);
            if (t instanceof TextView && value.contentEquals(((TextView) t).getText())) {
                return child;
            }
        }
        fail("no row " + value);
        return null;
    }
}
