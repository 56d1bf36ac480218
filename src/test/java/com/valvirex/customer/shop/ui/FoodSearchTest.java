/*
 * Opens shop 1, taps the toolbar search and types three queries into the search screen. After each
 * query it checks that the result list and the cart bar agree: a matched row can be added with its
 * plus button, and the bar counts items and sums prices across queries. The bar also stays shown
 * when a query finds nothing.
 */
package com.valvirex.customer.shop.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sydsc.customer.R;
import com.valvirex.customer.search.SearchActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Food search inside a shop: results with +/- and the cart bar. */
public class FoodSearchTest extends ShopTestBase {

    @Test
    public void foundFoodsGoToTheCartAndTheCartBarStays() throws Exception {
        ShopActivity2 page = openShop(1);
        tap(page.getWindow().getDecorView(), R.id.toolbar_right_text);
        SearchActivity search = next(page, SearchActivity.class);
        EditText input = (EditText) search.findViewById(R.id.et_city_input);
        ViewGroup results = (ViewGroup) search.findViewById(R.id.search_result);
        View cart = search.findViewById(R.id.search_shop_cart);

        input.setText("饭");
        settle();
        assertEquals(1, results.getChildCount());
        tap(row(results, R.id.shop_food_name, "米饭"), R.id.btnIncrease);
        assertTrue(cart.isShown());
        assertEquals("1", text(cart, R.id.food_count));
        // One 米饭 gives a total of $2.00; adding one 宫保鸡丁 below raises it to $14.50, so that dish
        // adds $12.50.
        assertEquals("合计 $2.00", text(cart, R.id.shop_cart_price));

        input.setText("鸡");
        settle();
        assertTrue(cart.isShown());
        tap(row(results, R.id.shop_food_name, "宫保鸡丁"), R.id.btnIncrease);
        assertEquals("2", text(cart, R.id.food_count));
        assertEquals("合计 $14.50", text(cart, R.id.shop_cart_price));

        input.setText("披萨");
        settle();
        assertEquals(0, results.getChildCount());
        assertTrue(cart.isShown());
    }
}
