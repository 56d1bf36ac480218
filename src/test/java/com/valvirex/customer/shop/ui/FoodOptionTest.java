/*
 * Robolectric tests of the option picker dialog and the food detail screen. They cover group
 * maximums and minimums reported as toasts, picked options added as their own priced cart line,
 * groups with no cap, a new user's first order through checkout, and the detail screen's own cart
 * bar. openShop, menuRow, tap and row come from ShopTestBase. pickOptions opens the dialog from
 * any root that holds a spec button, and plus taps + on a named option in the nth group, so the
 * picker must be open before plus is called.
 */
package com.valvirex.customer.shop.ui;

import android.app.Dialog;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydsc.customer.R;
import com.valvirex.customer.location.DeliveryAddressActivity;
import com.valvirex.customer.order.SubmitOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The option picker and the food detail screen. */
public class FoodOptionTest extends ShopTestBase {

    /** Opens the option picker from the spec button in root. */
    private Dialog pickOptions(View root) throws Exception {
        // settle lets the dialog show before ShadowDialog is asked for the latest one.
        tap(root, R.id.btn_select_spec);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps + on the option of the picker's group (0 = first). */
    private void plus(Dialog dialog, int group, String option) {
        ViewGroup groups = (ViewGroup) dialog.findViewById(R.id.option_container);
        // Groups are children of option_container in served order; for 水煮鱼, group 0 reports 辣度
        // toasts and group 1 reports 加料 toasts.
        tap(row((ViewGroup) groups.getChildAt(group), R.id.option_name, option), R.id.btnIncrease);
    }

    @Test
    public void pickedOptionsGoToTheCartAsTheirOwnLine() throws Exception {
        ShopActivity2 page = openShop(1);
        View cart = page.findViewById(R.id.shop_cart);
        Dialog dialog = pickOptions(menuRow(page, "水煮鱼"));
        assertEquals("水煮鱼", text(dialog.getWindow().getDecorView(), R.id.dialog_option_name));
        assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.option_container)).getChildCount());

        // Adding is refused while the 辣度 group is empty.
        tap(dialog.getWindow().getDecorView(), R.id.add_to_cart_btn);
        assertEquals("请选择辣度", ShadowToast.getTextOfLatestToast());
        plus(dialog, 0, "微辣");
        // A second spice pick is past the cap of 1 and is refused, so 微辣 stays the only pick, as
        // the cart line later shows.
        plus(dialog, 0, "特辣");
        assertEquals("辣度最多选1项", ShadowToast.getTextOfLatestToast());
        plus(dialog, 1, "加豆芽");
        // Two taps on 加豆芽 reach the extras cap of 2, so 加鱼片 is refused; the line shows 加豆芽 once.
        plus(dialog, 1, "加豆芽");
        plus(dialog, 1, "加鱼片");
        assertEquals("加料最多选2项", ShadowToast.getTextOfLatestToast());
        tap(dialog.getWindow().getDecorView(), R.id.add_to_cart_btn);
        assertFalse(dialog.isShowing());
        assertEquals("1", text(cart, R.id.food_count));
        assertEquals("合计 $18.00", text(cart, R.id.shop_cart_price));

        dialog = pickOptions(menuRow(page, "水煮鱼"));
        plus(dialog, 0, "特辣");
        tap(dialog.getWindow().getDecorView(), R.id.add_to_cart_btn);
        // A different option set becomes a second line, not a second unit of the first: 2 items,
        // and 18.00 + 15.00 = 33.00.
        assertEquals("2", text(cart, R.id.food_count));
        assertEquals("合计 $33.00", text(cart, R.id.shop_cart_price));
        // Tapping the cart icon opens the cart list, which holds both lines in the order they were
        // added.
        cart.findViewById(R.id.icon_shop_cart).performClick();
        settle();
        ViewGroup lines = (ViewGroup) cart.findViewById(R.id.food_recycle_view);
        assertEquals(2, lines.getChildCount());
        // Each group is written as name, colon, option and four spaces, trailing spaces included.
        assertEquals("辣度: 微辣    加料: 加豆芽    ", text(lines.getChildAt(0), R.id.dialog_food_desc));
        assertEquals("18.00", text(lines.getChildAt(0), R.id.price));
        assertEquals("辣度: 特辣    ", text(lines.getChildAt(1), R.id.dialog_food_desc));
    }

    @Test
    public void groupMinimumsAndUncappedGroups() throws Exception {
        // Before the shop is opened, the second option group of shop 1's first menu item (水煮鱼)
        // gets a minimum of 2.
        serveData(data -> shop(data, 1).getAsJsonArray("menu").get(0).getAsJsonObject().getAsJsonArray("items")
                .get(0).getAsJsonObject().getAsJsonArray("option_groups").get(1).getAsJsonObject()
                .addProperty("min", 2));
        ShopActivity2 page = openShop(1);
        Dialog dialog = pickOptions(menuRow(page, "水煮鱼"));
        plus(dialog, 0, "微辣");
        plus(dialog, 1, "加豆芽");
        tap(dialog.getWindow().getDecorView(), R.id.add_to_cart_btn);
        // One extra is below the minimum of 2, so a toast is shown and the dialog stays open.
        assertEquals("加料至少选2项", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        plus(dialog, 1, "加鱼片");
        tap(dialog.getWindow().getDecorView(), R.id.add_to_cart_btn);
        assertFalse(dialog.isShowing());

        page = openShop(2);
        dialog = pickOptions(menuRow(page, "叉烧饭"));
        // The reset makes the toast count cover only the four taps below.
        ShadowToast.reset();
        for (int i = 0; i < 4; i++) {
            plus(dialog, 0, "奶茶");
        }
        // No toast after four taps on one option means this group has no cap.
        assertEquals(0, ShadowToast.shownToastCount());
        tap(dialog.getWindow().getDecorView(), R.id.add_to_cart_btn);
        assertEquals("合计 $25.00", text(page.findViewById(R.id.shop_cart), R.id.shop_cart_price));
    }

    @Test
    public void aNewUsersFirstOrderTakesAnOptionalGroupLeftEmpty() throws Exception {
        serveData(data -> shop(data, 1).getAsJsonArray("menu").get(0).getAsJsonObject().getAsJsonArray("items")
                .get(0).getAsJsonObject().getAsJsonArray("option_groups").get(1).getAsJsonObject()
                .addProperty("min", 2));
        logIn();
        ShopActivity2 page = openShop(1);
        Dialog dialog = pickOptions(menuRow(page, "水煮鱼"));
        plus(dialog, 0, "微辣");
        // The extras group is left empty here and the add still goes through, even though one pick
        // short of 2 was refused in the previous test.
        tap(dialog.getWindow().getDecorView(), R.id.add_to_cart_btn);
        tap(page.findViewById(R.id.shop_cart), R.id.take_order);
        SubmitOrderActivity checkout = next(page, SubmitOrderActivity.class);
        // With a default of true, this assertion needs the extra to be present and false.
        assertFalse(checkout.getIntent().getBooleanExtra("shop_item_is_second_order", true));

        // The user picks an address and "now", and the server takes the 水煮鱼 without 加料.
        settle();
        checkout.findViewById(R.id.delivery_address).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(checkout).getNextStartedActivityForResult();
        // The address screen is built from the intent checkout started for a result, and its
        // result is handed back by hand, because Robolectric does not pass results between
        // activities.
        DeliveryAddressActivity address = Robolectric.buildActivity(DeliveryAddressActivity.class, pick.intent).setup().get();
        // getAddressBySearch is called directly with longitude, latitude and a label instead of a
        // typed search; the test then waits for the screen to finish.
        address.getAddressBySearch("144.967", "-37.799", "Lygon St 100号");
        waitFor(address::isFinishing);
        shadowOf(checkout).receiveResult(pick.intent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        checkout.findViewById(R.id.delivery_time).performClick();
        // Confirming the time wheel without scrolling keeps its initial choice.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.wheel_confirm).performClick();
        checkout.findViewById(R.id.take_order).performClick();
        // The test polls the API client until one order is listed, rather than checking the UI.
        waitFor(() -> api().getOrders(1).toBlocking().first().getData().size() == 1);

        // While the offer after that order runs, the menu makes the next one a second order.
        page = openShop(1);
        // An item with no options is added with its own + button.
        tap(menuRow(page, "宫保鸡丁"), R.id.btnIncrease);
        tap(page.findViewById(R.id.shop_cart), R.id.take_order);
        assertTrue(next(page, SubmitOrderActivity.class).getIntent().getBooleanExtra("shop_item_is_second_order", false));
    }

    @Test
    public void foodDetailShowsTheTappedFoodWithItsOwnCartBar() throws Exception {
        ShopActivity2 page = openShop(1);
        // Clicking the row's container, not + or the spec button, opens the detail screen.
        menuRow(page, "宫保鸡丁").findViewById(R.id.container).performClick();
        FoodDetailActivity detail = next(page, FoodDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("宫保鸡丁", text(root, R.id.food_detail_name));
        assertEquals("花生香脆", text(root, R.id.food_detail_desc));
        assertEquals("12.50", text(root, R.id.food_detail_price));
        // 宫保鸡丁 shows no group-buy section.
        assertFalse(root.findViewById(R.id.group_buy_view_group).isShown());
        root.findViewById(R.id.food_count_selector).findViewById(R.id.btnIncrease).performClick();
        View cart = root.findViewById(R.id.food_detail_shop_cart);
        assertEquals("1", text(cart, R.id.food_count));
        assertEquals("合计 $12.50", text(cart, R.id.shop_cart_price));

        menuRow(page, "水煮鱼").findViewById(R.id.container).performClick();
        detail = next(page, FoodDetailActivity.class);
        root = detail.getWindow().getDecorView();
        assertEquals("15.00", text(root, R.id.food_detail_price));
        TextView basePrice = (TextView) root.findViewById(R.id.price);
        assertTrue(basePrice.isShown());
        assertEquals("18.00", basePrice.getText().toString());
        // The struck-through 18.00 beside 15.00 marks the lower price in effect.
        assertTrue((basePrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // A food with options hides the count selector, so the spec button is the only way to add
        // it.
        assertFalse(root.findViewById(R.id.food_count_selector).isShown());
        Dialog dialog = pickOptions(root);
        assertEquals("水煮鱼", text(dialog.getWindow().getDecorView(), R.id.dialog_option_name));
        plus(dialog, 0, "微辣");
        tap(dialog.getWindow().getDecorView(), R.id.add_to_cart_btn);
        // A count of 2 shows the detail cart bar shares the cart with the shop screen: one 宫保鸡丁
        // and one 水煮鱼.
        assertEquals("2", text(root.findViewById(R.id.food_detail_shop_cart), R.id.food_count));
    }
}
