/*
 * Checks the coupon list, reached from the profile and in select mode as the order screen starts
 * it, with coupons given to the logged-in phone on the stub server. The tests cover which coupons
 * each mode lists, returning the picked coupon or a cancel flag, paging on pull-up, adding a
 * coupon by code, an expired session and a list that arrives after back.
 */
package com.valvirex.customer.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.view.pulltorefresh.PtrFrameLayout;
import com.valvirex.customer.view.pulltorefresh.PtrHandler;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponTest extends UserTestBase {
    private static final long DAY = 86400000L;
    /**
     * Taken once per test, so the dates given to the server and the expiry expected on screen come
     * from the same instant.
     */
    private final long now = System.currentTimeMillis();

    private static ListView list(Activity a) {
        return a.findViewById(R.id.lis_coupon);
    }

    private static View row(Activity a, int i) {
        // Builds the row through the adapter, so rows beyond the screen can be read.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    private static String alert() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null while no alert has been shown, so an equals check against it is false rather
        // than throwing.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The coupon list in select mode, started as the order screen starts it. */
    private CouponListActivity selectList() {
        Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
        CouponListActivity.start(checkout, 2, 4);
        // The list is started for a result, so its intent comes from the for-result queue.
        Intent intent = shadowOf(checkout).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CouponListActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheUsersCouponsFromTheProfile() throws Exception {
        logIn();
        StubServer.giveCoupon(PHONE, 2, 0, now - 8 * DAY);   // expired
        StubServer.giveCoupon(PHONE, 2, 1, now);             // used
        MainActivity main = openProfile().get();
        click(mine(main).getView(), R.id.layout_coupon);
        CouponListActivity coupons = next(main, CouponListActivity.class);
        // Three coupons exist, the seeded one plus the two given, and the profile list shows two:
        // 新人优惠券 first, valid for 30 days, then a 满减券.
        waitFor(() -> list(coupons).getCount() == 2);
        assertEquals("新人优惠券", text(row(coupons, 0), R.id.text_name));
        assertEquals("5.0", text(row(coupons, 0), R.id.text_coupon));
        assertEquals("有效期至 " + new SimpleDateFormat("yyyy.MM.dd").format(new Date(now + 30 * DAY)),
                text(row(coupons, 0), R.id.invalid_date));
        assertEquals("满减券", text(row(coupons, 1), R.id.text_name));
        assertFalse(coupons.findViewById(R.id.blank_holder).isShown());
        // The loading dialog is closed once the list has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void selectModeOffersUsableCouponsAndReturnsThePick() throws Exception {
        logIn();
        StubServer.giveCoupon(PHONE, 2, 0, now - 8 * DAY);
        StubServer.giveCoupon(PHONE, 2, 1, now);
        CouponListActivity coupons = selectList();
        // Select mode leaves one coupon. Picking it finishes the list and returns it under result:
        // id 1 with a 5.0 discount.
        waitFor(() -> list(coupons).getCount() == 1);
        list(coupons).performItemClick(row(coupons, 0), 0, 0);
        assertTrue(coupons.isFinishing());
        Result.Datum picked = shadowOf(coupons).getResultIntent().getParcelableExtra("result");
        assertEquals(1, picked.getCoupon().getId());
        assertEquals(5.0, picked.getCoupon().getDiscount(), 0);

        CouponListActivity again = selectList();
        click(root(again), R.id.btn_cancel_coupon);
        // The cancel button returns cancelCoupon set to true in place of a coupon.
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("cancelCoupon", false));
    }

    @Test
    public void nextPageKeepsTheSelectFilter() throws Exception {
        logIn();
        // oldest first: the seeded coupon, then these, so page 2 holds the used and expired ones
        for (int i = 0; i < 3; i++) StubServer.giveCoupon(PHONE, 2, 1, now);
        StubServer.giveCoupon(PHONE, 2, 0, now - 8 * DAY);
        for (int i = 0; i < 20; i++) StubServer.giveCoupon(PHONE, 2, 0, now);
        CouponListActivity coupons = selectList();
        // The server gives newest first, 20 per page, so page 1 is the 20 usable coupons just
        // given. Page 2 holds the expired coupon, the three used ones and the seeded one. The
        // select filter keeps only the seeded one, so the list grows from 20 to 21.
        waitFor(() -> list(coupons).getCount() == 20);

        // what pulling up past the last row does
        PtrFrameLayout frame = coupons.findViewById(R.id.order_pull_refresh);
        // The pull layout keeps its handler in a private field, so the test reads it by reflection
        // and calls load more directly.
        Field handler = PtrFrameLayout.class.getDeclaredField("ptrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onLoadMoreBegin(frame);
        waitFor(() -> list(coupons).getCount() > 20);
        settle();
        assertEquals(21, list(coupons).getCount());
        assertEquals("新人优惠券", text(row(coupons, 20), R.id.text_name));
    }

    @Test
    public void aUsedCouponOnTheFirstPageLeavesTheNextPageToLoad() throws Exception {
        logIn();
        // newest first: page 1 holds a used coupon and 19 usable ones, page 2 the seeded coupon
        for (int i = 0; i < 19; i++) StubServer.giveCoupon(PHONE, 2, 0, now);
        StubServer.giveCoupon(PHONE, 2, 1, now);
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        // Page 1 shows 19 rows once the used coupon is dropped. A pull-up from the last row still
        // loads page 2, whose seeded coupon lands at row 19.
        waitFor(() -> list(coupons).getCount() == 19);
        list(coupons).setSelection(18);
        idle(100);
        drag(coupons.findViewById(R.id.order_pull_refresh), -200);
        waitFor(() -> list(coupons).getCount() == 20);
        assertEquals("新人优惠券", text(row(coupons, 19), R.id.text_name));
    }

    @Test
    public void addsACouponByCode() throws Exception {
        logIn();
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        waitFor(() -> list(coupons).getCount() == 1);
        click(root(coupons), R.id.toolbar_right_text);
        AddCouponActivity add = next(coupons, AddCouponActivity.class);
        click(root(add), R.id.btn_add_coupon);
        // An empty code is refused with a toast.
        assertEquals(add.getString(R.string.add_coupon_in_null), toast());

        type(root(add), R.id.et_add_coupon_code, "save3");
        click(root(add), R.id.btn_add_coupon);
        waitFor(() -> add.getString(R.string.add_coupon_success).equals(alert()));
        // A successful add shows an alert and clears the field; the same code in upper case then
        // gets the already-claimed alert.
        assertEquals("", text(root(add), R.id.et_add_coupon_code));

        type(root(add), R.id.et_add_coupon_code, "SAVE3");
        click(root(add), R.id.btn_add_coupon);
        waitFor(() -> "您已领取过该优惠券".equals(alert()));

        // back on the list, the new coupon shows
        shadowOf(coupons).receiveResult(new Intent(coupons, AddCouponActivity.class), Activity.RESULT_CANCELED, null);
        waitFor(() -> list(coupons).getCount() == 2);
    }

    @Test
    public void anExpiredSessionClosesTheLoadingAndOpensLogin() throws Exception {
        logIn();
        expireSession();
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        // The rejected request clears the stored login token, sends the user to login and closes
        // the loading dialog.
        waitFor(() -> pref("login_token") == null);
        assertSentToLogin(coupons);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aListThatArrivesAfterBackIsDropped() throws Exception {
        logIn();
        ActivityController<CouponListActivity> coupons = Robolectric.buildActivity(CouponListActivity.class)
                .create().start().postCreate(null).resume();
        // the first page is asked for; back is pressed before it arrives
        coupons.get().onBackPressed();
        settle();
        // The first page arrives after back, and it must not raise a toast.
        assertNull(toast());
    }
}
