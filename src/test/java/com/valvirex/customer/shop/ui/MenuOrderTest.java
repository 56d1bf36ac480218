package com.valvirex.customer.shop.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydsc.customer.R;
import com.valvirex.customer.order.SubmitOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Ordering from the menu: categories, +/- per food, the cart bar and its sheet, checkout. */
public class MenuOrderTest extends ShopTestBase {

    private static void tap(View row, int buttonId) {
        row.findViewById(buttonId).performClick();
    }

    private static int categoryColor(ListView categories, int position) {
        return ((TextView) categories.getChildAt(position).findViewById(R.id.left_category)).getCurrentTextColor();
    }

    @Test
    public void orderFromTheMenuThroughTheCartSheetToCheckout() throws Exception {
        serveData(data -> {
            JsonArray staples = shop(data, 1).getAsJsonArray("menu").get(1).getAsJsonObject().getAsJsonArray("items");
            String[] more = {"炒饭", "面条", "饺子", "馒头"};
            for (int i = 0; i < more.length; i++) {
                JsonObject item = staples.get(0).getAsJsonObject().deepCopy();
                item.addProperty("id", 104 + i);
                item.addProperty("name", more[i]);
                staples.add(item);
            }
        });
        ShopActivity2 page = openShop(1);
        int highlight = page.getResources().getColor(R.color.purple);
        ListView categories = (ListView) page.findViewById(R.id.my_listview);
        ListView foods = (ListView) page.findViewById(R.id.pinnedListView);
        View cart = page.findViewById(R.id.shop_cart);
        assertEquals("满$40.00免配送费", text(cart, R.id.shop_cart_des));

        View kungPao = row(foods, R.id.shop_food_name, "宫保鸡丁");
        tap(kungPao, R.id.btnIncrease);
        tap(kungPao, R.id.btnIncrease);
        tap(kungPao, R.id.btnDecrease);
        assertEquals("1", text(cart, R.id.food_count));

        categories.performItemClick(categories.getChildAt(1), 1, 1);
        settle();
        assertEquals(3, foods.getFirstVisiblePosition());
        assertEquals(highlight, categoryColor(categories, 1));
        tap(row(foods, R.id.shop_food_name, "米饭"), R.id.btnIncrease);
        assertEquals("2", text(cart, R.id.food_count));
        assertEquals("合计 $14.50", text(cart, R.id.shop_cart_price));

        foods.setSelection(0);
        settle();
        assertEquals(highlight, categoryColor(categories, 0));
        foods.setSelection(5);
        settle();
        assertEquals(highlight, categoryColor(categories, 1));

        tap(cart, R.id.icon_shop_cart);
        settle();
        ViewGroup sheet = (ViewGroup) cart.findViewById(R.id.food_recycle_view);
        assertEquals(2, sheet.getChildCount());
        tap(row(sheet, R.id.dialog_food_name, "米饭"), R.id.btnIncrease);
        assertEquals("3", text(cart, R.id.food_count));
        assertEquals("合计 $16.50", text(cart, R.id.shop_cart_price));

        tap(cart, R.id.take_order);
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(SubmitOrderActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
