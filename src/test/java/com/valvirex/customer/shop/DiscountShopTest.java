/*
 * Robolectric tests of the discount shop screen: paging by pull-up on its PtrFrameLayout, a failed
 * pull-down refresh, the header and footer hint texts, and the intent a tapped shop sends to
 * ShopActivity2. Each test builds DiscountShopActivity directly and waits on the adapter count,
 * because the stub server's answers arrive asynchronously. hints drives the pull layout with raw
 * MotionEvents so the hint text can be read in the middle of a gesture.
 */
package com.valvirex.customer.shop;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.sydsc.customer.R;
import com.valvirex.customer.shop.ui.DiscountShopActivity;
import com.valvirex.customer.shop.ui.ShopActivity2;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.view.pulltorefresh.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscountShopTest extends BrowsingTestBase {

    @Test
    public void discountShopsLoadByPageAndOpenInSecondOrderMode() throws Exception {
        // Two served shops plus 22 copies give 24: a full first page of 20 and a second page of 4.
        moreShops(22);
        // MainActivity's countdown popup starts it with a plain intent
        DiscountShopActivity activity = Robolectric.buildActivity(DiscountShopActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_discount_shop_list);
        final PtrFrameLayout pull = (PtrFrameLayout) activity.findViewById(R.id.shop_pull_refresh);
        waitFor(() -> count(list) == 20);

        // The list is scrolled to row 19, the last of page one, and settled before the pull-up,
        // which is made at the list's end.
        list.scrollToPosition(19);
        settle();
        drag(pull, -600);
        assertTrue(pull.isRefreshing());
        // 20 + 4 = 24 rows, and the footer's refreshing state must clear once the page arrives.
        waitFor(() -> count(list) == 24);
        assertFalse("the footer stays out after a page was added", pull.isRefreshing());
        // the short page was the last one
        drag(pull, -600);
        assertFalse(pull.isRefreshing());

        row(list, "甜心奶茶").performClick();
        // getNextStartedActivity takes the recorded intent off the shadow's queue, so it can be
        // read only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity2.class.getName(), intent.getComponent().getClassName());
        // Shops opened from the discount list carry the second-order flag; FoodOptionTest reads
        // the same extra on SubmitOrderActivity.
        assertTrue(intent.getBooleanExtra("shop_item_is_second_order", false));
        assertEquals("甜心奶茶", CartDataStore.getInstance().getSelectedShop().getName());
    }

    @Test
    public void aFailedRefreshEndsThePullKeepsTheShopsAndSaysTheNetworkFailed() throws Exception {
        DiscountShopActivity activity = Robolectric.buildActivity(DiscountShopActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_discount_shop_list);
        final PtrFrameLayout pull = (PtrFrameLayout) activity.findViewById(R.id.shop_pull_refresh);
        waitFor(() -> count(list) == 2);

        // The server is stopped only after the first load, so 2 rows are already shown when the
        // refresh fails.
        server.stop();
        drag(pull, 600);
        assertTrue(pull.isRefreshing());
        waitFor(() -> !pull.isRefreshing());
        assertEquals(2, count(list));
        assertEquals(activity.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The hint under the finger once it has pulled the list by dy pixels, then once it has gone
     * back near the start; the finger then lets go where it went down.
     */
    private static List<String> hints(PtrFrameLayout pull, int dy, int hintId) {
        // All events share one down time, and each event time steps 10 ms later, so the layout
        // sees one continuous gesture.
        long down = SystemClock.uptimeMillis(), t = down;
        float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
        List<String> hints = new ArrayList<>();
        pull.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // For dy 600 the finger stops at 300, 600, 300, 30 and 0; the hint is read at 600 and at
        // 30, which gives the two-entry list the tests compare.
        for (float to : new float[]{dy / 2f, dy, dy / 2f, dy / 20f, 0}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(down, t += 10, MotionEvent.ACTION_MOVE, x, y + to, 0));
            // The exact float comparison holds because each stop is computed by the same
            // expression that is tested.
            if (to == dy || to == dy / 20f) hints.add(text(pull, hintId));
        }
        // The up event lands where the finger went down, after the pull has returned to 0; the
        // test's final assertFalse relies on this starting no load.
        pull.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        return hints;
    }

    @Test
    public void thePullHintsSayWhenLettingGoRefreshesOrLoads() throws Exception {
        moreShops(22);
        DiscountShopActivity activity = Robolectric.buildActivity(DiscountShopActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_discount_shop_list);
        PtrFrameLayout pull = (PtrFrameLayout) activity.findViewById(R.id.shop_pull_refresh);
        waitFor(() -> count(list) == 20);
        // A positive dy pulls down at the top and reads the header title: at full pull it asks the
        // user to let go, and near the start it shows the pull prompt again.
        assertEquals(Arrays.asList("释放立即刷新", "下拉刷新"), hints(pull, 600, R.id.tv_head_title));
        list.scrollToPosition(19);
        settle();
        // A negative dy at the list's end reads the footer title, which is found under the classic
        // header's title id.
        assertEquals(Arrays.asList("释放加载更多", "上拉"),
                hints(pull, -600, R.id.ptr_classic_header_rotate_view_header_title));
        assertFalse(pull.isRefreshing());
    }
}
