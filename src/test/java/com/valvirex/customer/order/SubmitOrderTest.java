/*
 * Tests of SubmitOrderActivity checkout. fillCart fills a shop's cart, openCheckout opens the
 * screen, and the address, time and coupon are chosen through searchAddress, pickTime and
 * CouponListActivity. Take order is refused with a message until the phone, address and time are
 * all present, while the unit number is optional. A placed order is checked on the server through
 * serverOrders, whose first entry is the newest. Fees are checked as displayed text: food subtotal
 * plus delivery fee, minus a coupon or a free-delivery rule.
 */
package com.valvirex.customer.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.startup.CartManager;
import com.valvirex.customer.user.CouponListActivity;
import com.valvirex.customer.user.LoginActivity;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubmitOrderTest extends CheckoutTestBase {

    @Test
    public void takeOrderSendsTheCartAndShowsTheOrderPlaced() throws Exception {
        logIn();
        // Three items of two kinds for shop 1; the server order later lists 2 items.
        fillCart(1, 102, 102, 103);
        SubmitOrderActivity checkout = openCheckout(1, false);
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.activity_submit_order_tips).getVisibility());
        assertEquals("高峰时段送餐可能延迟 20 分钟", text(checkout, R.id.activity_submit_order_tips));
        assertEquals("0412345678", text(checkout, R.id.phone_number));
        assertEquals("27.00", text(checkout, R.id.order_fee_text));

        searchAddress(checkout, "144.967", "-37.799", "Lygon St 100号");
        assertEquals("Lygon St 100号", text(checkout, R.id.address));
        // Choosing an address adds the 3.00 delivery fee, so the total becomes 27.00 + 3.00 =
        // 30.00.
        assertEquals("3.00", text(checkout, R.id.delivery_fee_text));
        assertEquals("合计 $30.00", text(checkout, R.id.shop_cart_price));
        ((EditText) checkout.findViewById(R.id.detail_addr_text)).setText("5楼");
        ((EditText) checkout.findViewById(R.id.delivery_remark)).setText("少辣");
        // Time option 1 shows "11时0分" and is sent to the server as today's date plus " 11:00".
        pickTime(checkout, 1);
        assertEquals("11时0分", text(checkout, R.id.delivery_time_text));

        checkout.findViewById(R.id.take_order).performClick();
        waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Datum order = serverOrders().get(0);
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()) + " 11:00", order.getDeliveryTime());
        assertEquals("Lygon St 100号", order.getLocationText());
        assertEquals("少辣", order.getRemark());
        assertEquals(2, order.getItems().size());
        // Placing the order must empty shop 1's cart.
        assertEquals(0, CartManager.getInstance().getShopFoodCount(1));

        TakeOrderSuccessActivity placed = next(checkout, TakeOrderSuccessActivity.class);
        settle();
        assertEquals(String.valueOf(order.getId()), text(placed, R.id.tv_ordernumber));
        assertEquals("$30.00", text(placed, R.id.tv_totalfee));
        // The share button must finish this screen and start the next one with openShareGift set
        // to true.
        placed.findViewById(R.id.share_coupon).performClick();
        assertTrue(placed.isFinishing());
        assertTrue(shadowOf(placed).getNextStartedActivity().getBooleanExtra("openShareGift", false));

        // Even when started with no extras, pressing back leads to MainActivity.
        TakeOrderSuccessActivity again = Robolectric.buildActivity(TakeOrderSuccessActivity.class).setup().get();
        again.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingPhoneAddressOrTimeIsRefusedButNotAnEmptyUnit() throws Exception {
        logIn();
        fillCart(1, 102);
        SubmitOrderActivity checkout = openCheckout(1, false);
        EditText phone = (EditText) checkout.findViewById(R.id.phone_number);
        // An empty phone number is reported as an error on the field itself, not as a toast.
        phone.setText("");
        checkout.findViewById(R.id.take_order).performClick();
        assertEquals("请输入正确的手机号", String.valueOf(phone.getError()));

        // With a phone number and a unit but no address, the address toast is expected.
        phone.setText("0412345678");
        ((EditText) checkout.findViewById(R.id.detail_addr_text)).setText("5楼");
        checkout.findViewById(R.id.take_order).performClick();
        assertEquals("请选择送餐地址", ShadowToast.getTextOfLatestToast());

        // A searched place brings no unit number back, and none needs to be typed.
        ((EditText) checkout.findViewById(R.id.detail_addr_text)).setText("");
        searchAddress(checkout, "144.967", "-37.799", "Lygon St 100号");
        // Now only the time is missing, so its toast is expected, which shows that the empty unit
        // is accepted; the server must still hold no order.
        checkout.findViewById(R.id.take_order).performClick();
        assertEquals("请选择送达时间", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, serverOrders().size());

        pickTime(checkout, 1);
        checkout.findViewById(R.id.take_order).performClick();
        waitFor(() -> serverOrders().size() == 1);
        assertEquals("Lygon St 100号", serverOrders().get(0).getLocationText());
    }
    @Test
    public void withoutAStoredPhoneTheLoginScreenComesFirst() throws Exception {
        fillCart(1, 102);
        SubmitOrderActivity checkout = openCheckout(1, false);
        // Without logIn, opening checkout first starts LoginActivity for a result with request
        // code 1.
        ShadowActivity.IntentForResult request = shadowOf(checkout).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.requestCode);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        View form = login.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) form.findViewById(R.id.et_phone_input)).setText("0412345678");
        ((EditText) form.findViewById(R.id.edit_code_input)).setText("123456");
        form.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // The login's result code is passed back, and checkout must fill in the stored phone and
        // stay open.
        shadowOf(checkout).receiveResult(request.intent, shadowOf(login).getResultCode(), null);
        assertEquals("0412345678", text(checkout, R.id.phone_number));
        assertFalse(checkout.isFinishing());
    }

    @Test
    public void aSecondOrderTakesTheLastAddressAndTime() throws Exception {
        logIn();
        fillCart(1, 102);
        // When the second argument is true and the server holds no earlier order, a dialog appears
        // and confirming it closes the screen.
        SubmitOrderActivity first = openCheckout(1, true);
        // No earlier order: the screen says so and closes.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("获取配送费失败", String.valueOf(shadowOf(dialog).getMessage()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(first.isFinishing());

        // Places an order with these form fields so that the next checkout has an earlier order to
        // copy.
        placeOrder("location", "-37.799,144.967", "location_text", "Lygon St 100号", "unit_no", "5楼",
                "delivery_time", "2024.01.02 18:45");

        SubmitOrderActivity checkout = openCheckout(1, true);
        assertEquals("Lygon St 100号", text(checkout, R.id.address));
        assertEquals("5楼", text(checkout, R.id.detail_addr_text));
        assertEquals("18:45", text(checkout, R.id.delivery_time_text));
        assertEquals("3.00", text(checkout, R.id.delivery_fee_text));
        // In this mode the address and time rows take no clicks, so the copied values cannot be
        // changed.
        assertFalse(checkout.findViewById(R.id.delivery_address).hasOnClickListeners());
        assertFalse(checkout.findViewById(R.id.delivery_time).hasOnClickListeners());
        checkout.findViewById(R.id.take_order).performClick();
        waitFor(() -> serverOrders().size() == 2);
        // Only the time of day is copied; the date sent is today's. Index 0 is the newer of the
        // two orders.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()) + " 18:45", serverOrders().get(0).getDeliveryTime());
    }

    @Test
    public void aCouponIsTakenOffTheTotalAndSent() throws Exception {
        logIn();
        fillCart(1, 102, 102, 103);
        SubmitOrderActivity checkout = openCheckout(1, false);
        searchAddress(checkout, "144.967", "-37.799", "Lygon St 100号");
        // A 5.00 coupon takes the total from 30.00 to 25.00. Cancelling sets the coupon back to
        // 0.00 and the total back to 30.00.
        pickCoupon(checkout, false);
        assertEquals("5.00", text(checkout, R.id.delivery_coupon_text));
        assertEquals("合计 $25.00", text(checkout, R.id.shop_cart_price));
        pickCoupon(checkout, true);
        assertEquals("0.00", text(checkout, R.id.delivery_coupon_text));
        assertEquals("合计 $30.00", text(checkout, R.id.shop_cart_price));

        pickCoupon(checkout, false);
        ((EditText) checkout.findViewById(R.id.detail_addr_text)).setText("5楼");
        // Time option 0 is sent with " 立即送出" at the end instead of a clock time.
        pickTime(checkout, 0);
        checkout.findViewById(R.id.take_order).performClick();
        waitFor(() -> serverOrders().size() == 1);
        Datum order = serverOrders().get(0);
        assertEquals(5.0, order.getUserCoupon().get(0).getCoupon().getDiscount(), 0.001);
        assertTrue(order.getDeliveryTime().endsWith(" 立即送出"));
    }

    private void pickCoupon(SubmitOrderActivity checkout, boolean cancel) throws Exception {
        checkout.findViewById(R.id.delivery_coupon).performClick();
        // The coupon list is opened for a result with request code 4. Robolectric also records the
        // start in the plain started-activity queue, so the next line drains it there to keep
        // later lookups from seeing it.
        ShadowActivity.IntentForResult request = shadowOf(checkout).getNextStartedActivityForResult();
        shadowOf(checkout).getNextStartedActivity();
        assertEquals(4, request.requestCode);
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class, request.intent).setup().get();
        ListView coupons = (ListView) list.findViewById(R.id.lis_coupon);
        if (cancel) {
            list.findViewById(R.id.btn_cancel_coupon).performClick();
        } else {
            waitFor(() -> coupons.getAdapter().getCount() > 0);
            // Picking the first coupon or pressing cancel must finish the list, and its result is
            // handed back to checkout.
            coupons.performItemClick(null, 0, 0);
        }
        assertTrue(list.isFinishing());
        shadowOf(checkout).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void fullDownRulesAreShownOnTheTotal() throws Exception {
        logIn();
        // Free delivery from $40: the fee is shown as saved and left out of the total.
        fillCart(1, 102, 102, 102, 102);
        SubmitOrderActivity checkout = openCheckout(1, false);
        searchAddress(checkout, "144.967", "-37.799", "Lygon St 100号");
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.delivery_full_down).getVisibility());
        assertEquals("3.00", text(checkout, R.id.delivery_full_down_text));
        assertEquals("合计 $50.00", text(checkout, R.id.shop_cart_price));
        assertEquals("已优惠 $3.00", text(checkout, R.id.shop_cart_des));

        // Free start fee: before an address is chosen there is no start fee to waive.
        CartManager.getInstance().setDeliveryFeeDiscount(1, 2, 0, 10, 0);
        // A fresh checkout must show 50.00 both before and after an address is chosen.
        checkout = openCheckout(1, false);
        assertEquals("合计 $50.00", text(checkout, R.id.shop_cart_price));
        searchAddress(checkout, "144.967", "-37.799", "Lygon St 100号");
        assertEquals("合计 $50.00", text(checkout, R.id.shop_cart_price));
    }

    @Test
    public void chatButtonOpensCustomerService() throws Exception {
        logIn();
        fillCart(1, 102);
        SubmitOrderActivity checkout = openCheckout(1, false);
        // The right-hand toolbar text opens the chat screen.
        checkout.findViewById(R.id.toolbar_right_text).performClick();
        assertEquals(ZopimChatActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deliveryFeeBreakdownShowsTheSurcharge() throws Exception {
        logIn();
        fillCart(2, 202);
        SubmitOrderActivity checkout = openCheckout(2, false);
        // Before any address is chosen, the fee breakdown cannot open and a toast is shown
        // instead.
        checkout.findViewById(R.id.delivery_fee).performClick();
        assertEquals("请先选择送餐地址", ShadowToast.getTextOfLatestToast());

        searchAddress(checkout, "144.965", "-37.812", "Swanston St 200号");
        // 4.40 is the start fee of 4.0 plus the 0.10 surcharge on it, 4.0 × 0.10 = 0.40. The
        // distance of about 1 km lies within the 3.0 km start distance.
        assertEquals("4.40", text(checkout, R.id.delivery_fee_text));
        checkout.findViewById(R.id.delivery_fee).performClick();
        DeliveryFeeActivity fee = next(checkout, DeliveryFeeActivity.class);
        assertEquals("$4.40", text(fee, R.id.delivery_fee));
        assertEquals("$4.0", text(fee, R.id.delivery_start_fee));
        assertEquals("$2.0/km", text(fee, R.id.delivery_fee_per_km));
        assertEquals("3.0km", text(fee, R.id.start_km));
        // The distance is derived from the coordinates, so only its leading "1." is fixed.
        assertTrue(text(fee, R.id.delivery_distance).matches("1\\.[0-9]+km"));
        assertEquals("临时加价0.10倍", text(fee, R.id.delivery_fee_rate));
        assertEquals("$0.40", text(fee, R.id.delivery_fee_rate_money));
    }
}
