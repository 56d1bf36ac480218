/*
 * Robolectric tests of the orders tab in MainActivity. Each test places orders through the
 * inherited helpers and opens the tab, then checks the RecyclerView rows, paging by an upward
 * drag, reloads on resume when the "load_list" preference is set, the expired-session path, and a
 * reload that completes after the activity is destroyed. openOrdersTab stores the built activity
 * in the main field, which list() and loadMore() read, so it must run before either of them. Every
 * network result is awaited with waitFor or by idling the main looper, because responses arrive
 * asynchronously.
 */
package com.valvirex.customer.order;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.user.LoginActivity;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrderListTest extends PlacedOrderBase {

    /**
     * Set by openOrdersTab and read by list() and loadMore(); it holds only the most recently
     * opened MainActivity.
     */
    private MainActivity main;

    @Test
    public void ordersTabPagesAndOpensOrderAndReview() throws Exception {
        // With 21 orders and a first page of 20 rows, one order is left for the second page that
        // loadMore fetches at the end. The last order placed is returned and is expected in the
        // top row.
        Datum newest = placeOrders(21);
        // Only the newest order is moved to status 4, so only the first row is expected to show
        // its review button while the second keeps it INVISIBLE.
        StubServer.setOrderStatus(newest.getId(), 4);
        openOrdersTab(20);
        View row = list().getChildAt(0);
        assertEquals("订单号：" + newest.getId(), text(row, R.id.order_number));
        assertEquals("川味小馆", text(row, R.id.shop_name));
        assertEquals("已完成", text(row, R.id.order_statues));
        assertEquals("$28.00", text(row, R.id.order_price));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_orderreview).getVisibility());
        assertEquals(View.INVISIBLE, list().getChildAt(1).findViewById(R.id.btn_orderreview).getVisibility());

        // The second row holds the order placed just before the newest, which is why its id is
        // expected to be one less.
        list().getChildAt(1).performClick();
        Datum opened = next(main, OrderInfoActivity.class).getIntent().getParcelableExtra("item_order");
        assertEquals(newest.getId() - 1, (int) opened.getId());
        row.findViewById(R.id.btn_orderreview).performClick();
        Datum reviewed = next(main, WaitingReviewActivity.class).getIntent().getParcelableExtra("item_order");
        assertEquals(newest.getId(), reviewed.getId());

        // The second page adds the one remaining order to the 20 shown, so the count must reach 20
        // + 1 = 21. A duplicated or restarted page would give a different count.
        loadMore();
        waitFor(() -> list().getAdapter().getItemCount() == 21);
    }

    @Test
    public void listReloadsWhenShownAgainOrFlagged() throws Exception {
        // The user is logged in but has placed no order, so the tab opens with zero rows and the
        // blank placeholder is expected to appear.
        logIn();
        ActivityController<MainActivity> controller = openOrdersTab(0);
        View blank = main.findViewById(R.id.blank_holder);
        waitFor(() -> blank.getVisibility() == View.VISIBLE);

        placeOrder();
        // Leaving for the shop tab and coming back reloads the list with no flag set, so the count
        // goes from 0 to 1.
        main.findViewById(R.id.shop).performClick();
        settle();
        main.findViewById(R.id.order).performClick();
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, blank.getVisibility());

        placeOrder();
        // Setting this flag makes a pause/resume reload the list. The flag is expected to be
        // removed afterwards, which the final assertNull checks.
        PrefsUtil.putString(main, "load_list", "true");
        controller.pause().resume();
        waitFor(() -> list().getAdapter().getItemCount() == 2);
        assertNull(PrefsUtil.getString(main, "load_list"));
    }

    @Test
    public void expiredSessionOnLoadMoreAsksForTheSamePageAfterLogin() throws Exception {
        placeOrders(21);
        openOrdersTab(20);
        // Replacing the stored token makes the next page request fail. The app is expected to
        // toast, remove the token and start LoginActivity.
        PrefsUtil.putString(main, "login_token", "expired");
        loadMore();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(PrefsUtil.getString(main, "login_token"));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // After logging in again, a second drag must still fetch the second page, so the list ends
        // at 21 rows.
        logIn();
        loadMore();
        waitFor(() -> list().getAdapter().getItemCount() == 21);
    }

    @Test
    public void anEmptyRefreshTakesTheOrdersShownAway() throws Exception {
        placeOrders(1);
        ActivityController<MainActivity> controller = openOrdersTab(1);
        // The server no longer has the order (fresh data), and the user logs in again.
        server = StubServer.start();
        logIn();
        // The reload against the fresh server returns no orders. The one row shown must be removed
        // and the placeholder shown, rather than the old row being kept.
        PrefsUtil.putString(main, "load_list", "true");
        controller.pause().resume();
        waitFor(() -> main.findViewById(R.id.blank_holder).getVisibility() == View.VISIBLE);
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void ordersThatComeAfterTheAppClosedShowNoError() throws Exception {
        placeOrders(1);
        ActivityController<MainActivity> controller = openOrdersTab(1);
        // Lets the first load finish before the IO scheduler is swapped, so only the later reload
        // is held back.
        idle(1000);
        // The refresh's request is held until the user has left the app.
        TestScheduler io = new TestScheduler();
        // Every Rx IO scheduler now resolves to this TestScheduler, whose work runs only on
        // triggerActions. The reload's request therefore cannot complete until the test releases
        // it.
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        PrefsUtil.putString(main, "load_list", "true");
        // The resume starts the reload, and the activity is then taken all the way to destroyed
        // while the request is still held.
        controller.pause().resume().pause().stop().destroy();
        // Runs the held request, then idles the main looper to deliver its result. No toast may
        // appear for the destroyed screen.
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Logs in, then places count orders and returns the last one; with a count of 0 it returns
     * null.
     */
    private Datum placeOrders(int count) {
        logIn();
        Datum order = null;
        for (int i = 0; i < count; i++) order = placeOrder();
        return order;
    }

    /**
     * Sets up a new MainActivity, clicks the orders tab and waits until the RecyclerView exists
     * and holds exactly rows items. The controller is returned so that tests can drive pause and
     * resume.
     */
    private ActivityController<MainActivity> openOrdersTab(int rows) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.order).performClick();
        waitFor(() -> list() != null && list().getAdapter().getItemCount() == rows);
        return controller;
    }

    /**
     * Looked up on every call because the view exists only after the orders tab has been opened.
     */
    private RecyclerView list() {
        return (RecyclerView) main.findViewById(R.id.recyclerview_order);
    }


    /** Scrolls to the end of the list and pulls it up, as the user does for the next page. */
    private void loadMore() throws Exception {
        // Idling first lets pending scrolling and loading settle before the gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list().scrollToPosition(list().getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View frame = main.findViewById(R.id.order_pull_refresh);
        // All events share one timestamp. A DOWN at y 700, then 30 MOVEs from 680 to 100 in steps
        // of 20, then an UP at 100 form an upward drag on order_pull_refresh, which is how the
        // tests ask for the next page.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        for (int y = 680; y >= 100; y -= 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
