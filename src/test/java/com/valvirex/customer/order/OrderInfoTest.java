/*
 * Checks the order page for an order at different stages: the progress steps, buttons and times it
 * shows, the phone button and detail tab, and the totals once a coupon and an approved share photo
 * lower the price. Each test places an order through the inherited helpers, moves it on the stub
 * server, reloads it and opens the page with the fresh copy. A pickup order covers the case with
 * no courier phone to dial.
 */
package com.valvirex.customer.order;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sydsc.customer.R;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderInfoTest extends PlacedOrderBase {

    @Test
    public void deliveringOrderShowsProgressCourierAndDetail() throws Exception {
        logIn();
        Datum order = placeOrder();
        StubServer.setOrderStatus(order.getId(), 3);
        // The page is opened with the reloaded copy, so it shows the status just set on the
        // server.
        order = reload(order);
        OrderInfoActivity info = openOrderPage(order);
        View flow = info.findViewById(R.id.flow_three);
        assertEquals(View.VISIBLE, flow.getVisibility());
        // The page shows only characters 11 to 15 of the stored time.
        assertEquals(order.getDeliveryingTime().substring(11, 16), text(info, R.id.tv_deliverytime));
        assertEquals("订单号：" + order.getId(), text(info, R.id.order_number));
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.bt_orderflow_upload).getVisibility());
        // The fourth step stays hidden at this status.
        assertEquals(View.GONE, info.findViewById(R.id.flow_four).getVisibility());

        info.findViewById(R.id.btn_phone).performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0411000001", dial.getDataString());

        // Work left from opening the page finishes before the detail button is tapped.
        settle();
        info.findViewById(R.id.btn_orderdetail).performClick();
        settle();
        // The detail button moves the pager to page 1; its 28.00 total is 25.00 of food plus 3.00
        // delivery, with no discount.
        assertEquals(1, ((ViewPager) info.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Queen St 1号", text(info, R.id.tv_address));
        assertEquals("$28.00", text(info, R.id.tv_totalfee));
    }

    @Test
    public void finishedOrdersShowTheFinishStepAndReviewOnlyOnce() throws Exception {
        logIn();
        Datum order = placeOrder();
        StubServer.setOrderStatus(order.getId(), 4);
        order = reload(order);
        OrderInfoActivity info = openOrderPage(order);
        assertEquals(View.VISIBLE, info.findViewById(R.id.flow_four).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.line4).getVisibility());
        assertEquals(order.getCompleteTime().substring(11, 16), text(info, R.id.tv_finishtime));
        // Once the order is finished, pay and photo upload are hidden and the review button is
        // offered.
        assertEquals(View.GONE, info.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.bt_orderflow_upload).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_orderreview).getVisibility());

        Result posted = postReview(order);
        // Code 0 is what the successful review post returns.
        assertEquals(0, posted.getCode());
        info = openOrderPage(reload(order));
        // Reopened with the reloaded order, the page hides the review button, so an order is
        // reviewed only once.
        assertEquals(View.GONE, info.findViewById(R.id.btn_orderreview).getVisibility());
    }

    @Test
    public void totalsAgreeOnDiscountsAndPickupHasNoCourierPhone() throws Exception {
        logIn();
        // The first coupon on the first page of the user's coupons is applied.
        int coupon = api().getCoupons(1).toBlocking().first().getData().get(0).getId();
        Datum order = placeOrder("user_coupon_id", String.valueOf(coupon));
        // Uploading a share photo and approving it on the server adds the share discount.
        api().uploadSharePhoto(order.getId(), "c_1.png").toBlocking().first();
        StubServer.approveShareImage(order.getId());
        order = reload(order);
        OrderInfoActivity info = openOrderPage(order);
        info.findViewById(R.id.btn_orderdetail).performClick();
        settle();
        // 25.00 + 3.00 delivery - 5.00 coupon - 2.00 share discount
        assertEquals("-$5.00", text(info, R.id.tv_couponfee));
        assertEquals("$21.00", text(info, R.id.tv_totalfee));
        info.findViewById(R.id.btn_orderflow).performClick();
        settle();
        info.findViewById(R.id.btn_pay).performClick();
        // The payment page must charge the same 21.00 the detail shows.
        assertEquals("$21.00", text(next(info, PaymentActivity.class), R.id.tv_orderprice));

        // The pickup order is placed with delivery_type 1 and an empty location, given as name and
        // value pairs.
        Datum pickup = placeOrder("delivery_type", "1", "location", "");
        StubServer.setOrderStatus(pickup.getId(), 3);
        info = openOrderPage(reload(pickup));
        info.findViewById(R.id.btn_phone).performClick();
        // With no courier phone, the phone button shows a toast instead of dialing.
        assertEquals("暂无骑手电话", ShadowToast.getTextOfLatestToast());
    }

    private Result postReview(Datum order) {
        // The review is posted as a form map holding a fresh csrf token, the order id, the text
        // and a score of 5 for each of four ratings.
        java.util.Map<String, Object> p = new java.util.HashMap<>();
        p.put("csrf_token", api().getCsrf().toBlocking().first().getCsrf());
        p.put("order_id", order.getId());
        p.put("user_review", "味道很好，送得也快，下次还点这家");
        for (String key : new String[]{"taste", "service_attitude", "delivery_speed", "delivery_man_attitude"}) {
            p.put(key, 5);
        }
        return api().postReview(p).toBlocking().first();
    }
}
