/*
 * Gives checkout tests a fixed morning clock, a cart filled from the stub server's menu, and
 * helpers that open the order screen and walk the address page and time picker the way a user
 * would. fillCart sets up, in the shared CartDataStore and CartManager singletons, the state the
 * order screen is opened with, so it runs before openCheckout. Robolectric only records started
 * activities, so results are handed back by hand: openAddressPage leaves the request queued, and
 * returnAddress takes it and delivers the page's result.
 */
package com.valvirex.customer.order;

import android.app.Application;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.sydsc.customer.R;
import com.valvirex.customer.AppTestBase;
import com.valvirex.customer.location.DeliveryAddressActivity;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.net.entity.shop.ShopResponse;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.startup.CartManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/** Checkout tests: the state the shop page leaves behind, and the steps a user takes on the order screen. */
abstract class CheckoutTestBase extends AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default zone before the test, put back afterwards so later tests see the real clock.
     */
    private TimeZone zone;

    /** The clock reads about 8 in the morning, so the time picker offers every slot from 11时 on. */
    @Before
    public void morning() {
        zone = TimeZone.getDefault();
        // The offset moves local time to 8 o'clock: at 03:00 UTC it is +5; at 22:00 UTC it is -14,
        // below -12, so 24 is added and UTC+10 reads 08:00 the next day. Minutes are left as they
        // are, hence about 8.
        int offset = 8 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset < -12 ? offset + 24 : offset)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** What the shop page leaves when "take order" is tapped: the shop, its price rule and the cart. */
    protected void fillCart(int shopId, int... foodIds) {
        ShopResponse menu = api().getShopMenu(shopId).toBlocking().first();
        CartDataStore.getInstance().setSelectedShop(api().getShopDetail(shopId).toBlocking().first().getData());
        CartManager cart = CartManager.getInstance();
        // Clearing first drops anything an earlier test left in the singleton cart for this shop.
        cart.clearShop(shopId);
        ShopResponse.ShopInfo info = menu.getShopInfo();
        cart.setDeliveryFeeDiscount(shopId, info.getDeliveryFeeDiscountType(), info.getDeliveryFeeDiscount(),
                info.getDeliveryFeeDiscountCondition(), info.getShopOrderFeeDiscount());
        // Each id is searched in every category; an id missing from the menu adds nothing, and an
        // id listed twice is added twice.
        for (int id : foodIds) {
            for (Shop.CategoriesBean category : menu.getData()) {
                for (Shop.FoodItem food : category.getItems()) {
                    if (food.getId() == id) cart.addItem(null, food);
                }
            }
        }
    }

    protected SubmitOrderActivity openCheckout(int shopId, boolean secondOrder) throws Exception {
        // A plain activity stands for the shop page so start can build its intent; that intent
        // then builds the real order screen.
        android.app.Activity shopPage = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SubmitOrderActivity.start(shopPage, shopId, secondOrder);
        Intent intent = shadowOf(shopPage).getNextStartedActivity();
        SubmitOrderActivity activity = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the address page from the order screen; the page's search reports a place (longitude first). */
    protected DeliveryAddressActivity openAddressPage(SubmitOrderActivity checkout) {
        checkout.findViewById(R.id.delivery_address).performClick();
        // peek leaves the request queued, so returnAddress can still take it.
        Intent intent = shadowOf(checkout).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DeliveryAddressActivity.class, intent).setup().get();
    }

    /** Waits for the address page to close and hands its result back to the order screen. */
    protected void returnAddress(SubmitOrderActivity checkout, DeliveryAddressActivity page) throws Exception {
        waitFor(page::isFinishing);
        // This drops the page's entry from the started list so later getNextStartedActivity calls
        // see only what follows; the for-result entry, taken next, carries the request the result
        // is matched to.
        shadowOf(checkout).getNextStartedActivity();
        ShadowActivity.IntentForResult request = shadowOf(checkout).getNextStartedActivityForResult();
        // The page's result code and intent reach the order screen as if the page had returned.
        shadowOf(checkout).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    protected void searchAddress(SubmitOrderActivity checkout, String lng, String lat, String text) throws Exception {
        DeliveryAddressActivity page = openAddressPage(checkout);
        page.getAddressBySearch(lng, lat, text);
        returnAddress(checkout, page);
    }

    /** Opens the time wheel, turns the hour wheel to the given entry and confirms. */
    protected void pickTime(SubmitOrderActivity checkout, int hourIndex) {
        checkout.findViewById(R.id.delivery_time).performClick();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        ((NumberPicker) picker.getContentView().findViewById(R.id.wheel_first)).setValue(hourIndex);
        picker.getContentView().findViewById(R.id.wheel_confirm).performClick();
    }

    protected List<Datum> serverOrders() {
        // Orders on the first page of the server's list.
        return api().getOrders(1).toBlocking().first().getData();
    }
}
