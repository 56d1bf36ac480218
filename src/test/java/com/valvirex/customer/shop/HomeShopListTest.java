/*
 * Robolectric tests of the home screen's shop list in MainActivity. They cover row text and label
 * icons, opening a tapped shop or an ad, paging and refresh, sorting once a position is known, the
 * no-network placeholder, a refresh answered after the screen closed, and the one-time side menu
 * guide. The list's parent is its PtrFrameLayout, so drags are sent to list.getParent(). Tests
 * poll with waitFor because the stub server answers asynchronously, and a selected shop is read
 * back from the CartDataStore singleton.
 */
package com.valvirex.customer.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.net.entity.shop.Shop;
import com.valvirex.customer.shop.adapter.ShopAdapter;
import com.valvirex.customer.shop.ui.ShopActivity2;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.customer.view.banner.Banner;
import com.valvirex.customer.view.pulltorefresh.PtrFrameLayout;
import com.valvirex.customer.web.NoticeWebViewActivity;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeShopListTest extends BrowsingTestBase {

    @Test
    public void homeListShowsShopsWithLabelsAndOpensTheTappedShop() throws Exception {
        MainActivity main = startHome();
        final RecyclerView list = list(main);
        waitFor(() -> count(list) == 3);
        View row = row(list, "川味小馆");
        assertEquals("正宗川菜，麻辣鲜香", text(row, R.id.tips));
        // open, full-down, hot (before recommend) and the 10% discount
        ViewGroup labels = (ViewGroup) row.findViewById(R.id.label_container);
        // Each label's drawable is matched against the resource id Robolectric recorded when it
        // created the image, so both the number and the order of the icons are checked.
        int[] icons = {R.mipmap.home_label_open, R.mipmap.home_label_full_down, R.mipmap.home_label_hot,
                R.mipmap.home_label_percentage};
        assertEquals(icons.length, labels.getChildCount());
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], shadowOf(((ImageView) labels.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        // The data arrived, so the no-network placeholder is gone.
        assertEquals(View.GONE, main.findViewById(R.id.no_net_holder).getVisibility());

        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals("川味小馆", CartDataStore.getInstance().getSelectedShop().getName());
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsTheNextPage() throws Exception {
        // Three served shops plus 22 copies give 25: page one holds 20 and page two holds 5.
        moreShops(22);
        MainActivity main = startHome();
        final RecyclerView list = list(main);
        final PtrFrameLayout pull = (PtrFrameLayout) main.findViewById(R.id.pull_to_refresh);
        waitFor(() -> count(list) == 20);

        list.scrollToPosition(19);
        settle();
        // a page that failed is asked for again by the next pull
        server.stop();
        // With the server down this pull-up fails, but the refreshing state must still clear.
        drag(pull, -600);
        waitFor(() -> !pull.isRefreshing());
        // moreShops restarts the server with the same 22 copies, so the next pull-up asks for page
        // two again and succeeds.
        moreShops(22);
        drag(pull, -600);
        // 20 + 5 = 25 once the retried page arrives.
        waitFor(() -> count(list) == 25 && !pull.isRefreshing());
        Set<Integer> ids = new HashSet<>();
        for (Shop shop : ((ShopAdapter) list.getAdapter()).getShops()) ids.add(shop.getId());
        // 25 distinct ids prove page two was appended once, with no duplicate from page one and no
        // second copy after the failed try.
        assertEquals(25, ids.size());
        // page 2 was short: pulling up again asks for nothing
        drag(pull, -600);
        assertFalse(pull.isRefreshing());

        // Back at the top, a pull-down reloads from page one, so the list drops back to 20.
        list.scrollToPosition(0);
        settle();
        drag(pull, 600);
        assertTrue(pull.isRefreshing());
        waitFor(() -> count(list) == 20 && !pull.isRefreshing());
    }

    @Test
    public void onceTheDeviceKnowsWhereItIsTheListSortsByDistance() throws Exception {
        // Permissions are granted before setup, so they are in place when the activity starts.
        grantPermissions();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final RecyclerView list = list(controller.get());
        waitFor(() -> count(list) == 3);
        // Carlton: only the Lygon St shop is within 5 km
        deviceAt(-37.760, 144.967);
        // After the fix is planted, pause and resume are called, and then a pull-down reloads the
        // list so the position takes effect.
        controller.pause().resume();
        drag((View) list.getParent(), 600);
        // The 3 rows drop to 1.
        waitFor(() -> count(list) == 1);
        // the distance in km goes before the description
        String tips = text(row(list, "粤式茶餐厅"), R.id.tips);
        // The pattern needs 4, a point and two digits directly before the description, for example
        // 4.12港式烧腊、早茶.
        assertTrue(tips, tips.matches("4\\.\\d\\d港式烧腊、早茶"));
    }

    @Test
    public void noNetworkHolderRetriesAndAFailedRefreshKeepsTheList() throws Exception {
        server.stop();
        MainActivity main = startHome();
        final RecyclerView list = list(main);
        final View holder = main.findViewById(R.id.no_net_holder);
        // The placeholder appears only after the failed first load, and no rows were added.
        waitFor(() -> holder.getVisibility() == View.VISIBLE);
        assertEquals(0, count(list));

        StubServer.start();
        // Tapping the placeholder retries the load.
        holder.performClick();
        waitFor(() -> count(list) == 3);
        assertEquals(View.GONE, holder.getVisibility());

        // Starting and then stopping the server leaves it down for this refresh; the failure must
        // keep the 3 rows and must not bring back the placeholder.
        StubServer.start().stop();
        drag((View) list.getParent(), 600);
        waitFor(() -> !((PtrFrameLayout) list.getParent()).isRefreshing());
        assertEquals(View.GONE, holder.getVisibility());
        assertEquals(3, count(list));
    }

    @Test
    public void aRefreshAnsweredAfterTheHomeScreenClosedShowsNothing() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final RecyclerView list = list(controller.get());
        waitFor(() -> count(list) == 3);
        drag((View) list.getParent(), 600);
        // The activity is destroyed while the refresh is still in flight, and settle then lets the
        // answer arrive.
        controller.pause().stop().destroy();
        settle();
        // No toast was shown for the answer that came after the screen closed.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSideMenuGuideShowsAfterTheFirstLoadOnly() throws Exception {
        MainActivity main = startHome();
        final RecyclerView list = list(main);
        waitFor(() -> count(list) == 3);
        // The application shadow reports the most recently shown PopupWindow, which here is the
        // guide shown after the first load.
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        guide.dismiss();

        drag((View) list.getParent(), 600);
        waitFor(() -> !((PtrFrameLayout) list.getParent()).isRefreshing());
        // The same instance after a refresh means no new popup was shown.
        assertSame(guide, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void anAdNamingAShopOpensItAndOtherAdsOpenTheirPage() throws Exception {
        MainActivity main = startHome();
        final Banner banner = (Banner) main.findViewById(R.id.ad_banner);
        final ViewGroup pages = (ViewGroup) banner.getChildAt(0);
        // The banner's first child holds one view per ad page, and 2 pages are awaited.
        waitFor(() -> banner.getVisibility() == View.VISIBLE && pages.getChildCount() == 2);

        pages.getChildAt(0).performClick();
        // The shop start comes some time after the click, so the test polls with
        // peekNextStartedActivity, which leaves the intent in place for getNextStartedActivity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ShopActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, CartDataStore.getInstance().getSelectedShop().getId());
        assertEquals("川味小馆", CartDataStore.getInstance().getSelectedShop().getName());

        pages.getChildAt(1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeWebViewActivity.class.getName(), web.getComponent().getClassName());
        // An ad without a shop opens NoticeWebViewActivity, passing a url built on the server's
        // base url and the ad's title.
        assertEquals(server.baseUrl() + "/notify/view/1", web.getStringExtra("url"));
        assertEquals("配送说明", web.getStringExtra("title"));
    }
}
