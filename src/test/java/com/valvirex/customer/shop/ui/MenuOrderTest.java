/*
 * Orders from the shop menus and checks the cart bar at each step. The first test lengthens shop
 * 1's second menu category in the served data, then walks through plus and minus taps, category
 * clicks that scroll the food list, scrolls that move the category highlight, the cart sheet and
 * checkout. The other tests check that the flying dot leaves the window, how each price strategy
 * words the bar message, and that checkout refuses an empty cart or a shop with no hours.
 */
package com.valvirex.customer.shop.ui;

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

    /**
     * Reads the text color of a laid-out category row, so the row at that position must be on
     * screen.
     */
    private static int categoryColor(ListView categories, int position) {
        return ((TextView) categories.getChildAt(position).findViewById(R.id.left_category)).getCurrentTextColor();
    }

    @Test
    public void orderFromTheMenuThroughTheCartSheetToCheckout() throws Exception {
        // Adds four copies of the first item of menu entry 1, with ids 104 to 107 and new names,
        // which gives the food list more rows under that category.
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

        View kungPao = menuRow(page, "宫保鸡丁");
        tap(kungPao, R.id.btnIncrease);
        tap(kungPao, R.id.btnIncrease);
        tap(kungPao, R.id.btnDecrease);
        // Two plus taps and one minus leave one 宫保鸡丁 in the cart.
        assertEquals("1", text(cart, R.id.food_count));

        categories.performItemClick(categories.getChildAt(1), 1, 1);
        settle();
        // Clicking category 1 scrolls the food list so that position 3 is the first visible row,
        // and it gives category 1 the purple text.
        assertEquals(3, foods.getFirstVisiblePosition());
        assertEquals(highlight, categoryColor(categories, 1));
        tap(menuRow(page, "米饭"), R.id.btnIncrease);
        assertEquals("2", text(cart, R.id.food_count));
        assertEquals("合计 $14.50", text(cart, R.id.shop_cart_price));

        // Scrolling the food list moves the highlight the other way: position 0 marks category 0,
        // and position 5 marks category 1.
        foods.setSelection(0);
        settle();
        assertEquals(highlight, categoryColor(categories, 0));
        foods.setSelection(5);
        settle();
        assertEquals(highlight, categoryColor(categories, 1));

        tap(cart, R.id.icon_shop_cart);
        settle();
        ViewGroup sheet = (ViewGroup) cart.findViewById(R.id.food_recycle_view);
        // The sheet has one row per distinct food, so the two foods give two rows.
        assertEquals(2, sheet.getChildCount());
        tap(row(sheet, R.id.dialog_food_name, "米饭"), R.id.btnIncrease);
        assertEquals("3", text(cart, R.id.food_count));
        // A second 米饭 adds $2.00, taking the total from $14.50 to $16.50 and the count to 3.
        assertEquals("合计 $16.50", text(cart, R.id.shop_cart_price));

        tap(cart, R.id.take_order);
        // The order screen starts later, so the test polls with peek until an intent is queued
        // before it takes the intent.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(SubmitOrderActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDotFlyingToTheCartLeavesTheWindowWhenItLands() throws Exception {
        ShopActivity2 page = openShop(1);
        ViewGroup window = (ViewGroup) page.getWindow().getDecorView();
        int layers = window.getChildCount();
        View kungPao = menuRow(page, "宫保鸡丁");
        tap(kungPao, R.id.btnIncrease);
        tap(kungPao, R.id.btnIncrease);
        // A second of idle time lets both dot flights end; the window must then hold as many
        // children as before, so every dot view was removed.
        idle(1000);
        assertEquals(layers, window.getChildCount());
    }

    @Test
    public void cartBarMessageFollowsThePriceStrategy() throws Exception {
        View cart = openShop(3).findViewById(R.id.shop_cart);
        assertEquals("", text(cart, R.id.shop_cart_des));

        ShopActivity2 page = openShop(2);
        cart = page.findViewById(R.id.shop_cart);
        assertEquals("满$50.00减$5.00", text(cart, R.id.shop_cart_des));
        View duck = menuRow(page, "烧鸭饭");
        tap(duck, R.id.btnIncrease);
        // One 烧鸭饭 at $14.00 is $36.00 short of $50.00; four make $56.00, which passes the
        // threshold and switches the message.
        assertEquals("满$50.00减$5.00，还差$36.00", text(cart, R.id.shop_cart_des));
        for (int i = 0; i < 3; i++) {
            tap(duck, R.id.btnIncrease);
        }
        assertEquals("已满$50.00，立减$5.00", text(cart, R.id.shop_cart_des));

        serveData(data -> {
            JsonObject startFree = shop(data, 1).getAsJsonObject("shopInfo");
            startFree.addProperty("deliveryFeeDiscountType", 2);
            startFree.addProperty("deliveryFeeDiscountCondition", 30);
            JsonObject withFee = shop(data, 3).getAsJsonObject("shopInfo");
            withFee.addProperty("deliveryFeeDiscountType", 4);
            withFee.addProperty("deliveryFeeDiscount", 5);
            withFee.addProperty("shopOrderFeeDiscount", 2);
            withFee.addProperty("deliveryFeeDiscountCondition", 20);
        });
        // Type 2 with a 30 condition reads as a free minimum order. Type 4 sums the delivery
        // discount 5 and the order fee discount 2 into one $7.00 cut at $20.00.
        assertEquals("满$30.00免起送费", text(openShop(1).findViewById(R.id.shop_cart), R.id.shop_cart_des));
        assertEquals("满$20.00减$7.00", text(openShop(3).findViewById(R.id.shop_cart), R.id.shop_cart_des));
    }

    @Test
    public void checkoutRefusesAnEmptyCartAndAClosedShop() throws Exception {
        ShopActivity2 page = openShop(1);
        View cart = page.findViewById(R.id.shop_cart);
        tap(menuRow(page, "宫保鸡丁"), R.id.btnIncrease);
        tap(cart, R.id.icon_shop_cart);
        settle();
        ViewGroup sheet = (ViewGroup) cart.findViewById(R.id.food_recycle_view);
        tap(row(sheet, R.id.dialog_food_name, "宫保鸡丁"), R.id.btnDecrease);
        // Removing the last item in the sheet closes the sheet and hides the count badge; checkout
        // then toasts that the cart is empty.
        assertFalse(sheet.isShown());
        assertFalse(cart.findViewById(R.id.food_count).isShown());
        tap(cart, R.id.take_order);
        assertEquals("购物车是空的", ShadowToast.getTextOfLatestToast());

        tap(menuRow(page, "宫保鸡丁"), R.id.btnIncrease);
        // Empties all seven days of shop 1's hours on the server while the page stays open.
        serveData(data -> {
            JsonArray week = shop(data, 1).getAsJsonArray("hours");
            for (int day = 0; day < 7; day++) {
                week.set(day, new JsonArray());
            }
        });
        tap(cart, R.id.take_order);
        settle();
        // After the hours are emptied, the next checkout tap starts nothing and relabels the
        // button 休息中. A further tap only toasts, and a freshly opened page shows the same label.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("休息中", text(cart, R.id.take_order));
        tap(cart, R.id.take_order);
        assertEquals("店铺休息中，暂不接单", ShadowToast.getTextOfLatestToast());

        assertEquals("休息中", text(openShop(1).findViewById(R.id.shop_cart), R.id.take_order));
    }
}
