package com.valvirex.customer.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.sydsc.customer.R;
import com.valvirex.customer.shop.ui.DiscountShopActivity;
import com.valvirex.customer.shop.ui.ShopActivity2;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.view.pulltorefresh.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscountShopTest extends BrowsingTestBase {

    @Test
    public void discountShopsLoadByPageAndOpenInSecondOrderMode() throws Exception {
        moreShops(22);
        // MainActivity's countdown popup starts it with a plain intent
        DiscountShopActivity activity = Robolectric.buildActivity(DiscountShopActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_discount_shop_list);
        final PtrFrameLayout pull = (PtrFrameLayout) activity.findViewById(R.id.shop_pull_refresh);
        waitFor(() -> count(list) == 20);

        list.scrollToPosition(19);
        settle();
        drag(pull, -600);
        assertTrue(pull.isRefreshing());
        waitFor(() -> count(list) == 24);
        assertFalse("the footer stays out after a page was added", pull.isRefreshing());
        // the short page was the last one
        drag(pull, -600);
        assertFalse(pull.isRefreshing());

        row(list, "甜心奶茶").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity2.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("shop_item_is_second_order", false));
        assertEquals("甜心奶茶", CartDataStore.getInstance().getSelectedShop().getName());
    }

    @Test
    public void aFailedRefreshEndsThePullKeepsTheShopsAndSaysTheNetworkFailed() throws Exception {
        DiscountShopActivity activity = Robolectric.buildActivity(DiscountShopActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_discount_shop_list);
        final PtrFrameLayout pull = (PtrFrameLayout) activity.findViewById(R.id.shop_pull_refresh);
        waitFor(() -> count(list) == 2);

        server.stop();
        drag(pull, 600);
        assertTrue(pull.isRefreshing());
        waitFor(() -> !pull.isRefreshing());
        assertEquals(2, count(list));
        assertEquals(activity.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
    }
}
