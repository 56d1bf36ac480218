/*
 * Checks shop pages opened through the shared helper. Shop 1 covers the header, the floating tab
 * bar that appears after scrolling, switching to the info tab and the toolbar search. Shop 2's
 * info tab launches the map, the dialer and the weekly hours screen. Shop 3's hours screen fails
 * while the stub server is down and loads again on tap. The last test covers the reviews and
 * photos tabs, including a shop without reviews.
 */
package com.valvirex.customer.shop.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sydsc.customer.R;
import com.valvirex.customer.location.ShopMapActivity;
import com.valvirex.customer.search.SearchActivity;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop page: header, tabs, toolbar search, the info tab with its hours, reviews and photos. */
public class ShopPageTest extends ShopTestBase {

    /** Taps a tab in the page content (a tap within 100 ms of the last switch is dropped). */
    private void tab(ShopActivity2 page, int id) throws Exception {
        // Waiting 150 ms first keeps the click outside the dropped window even right after a
        // switch; settle then lets the tab content swap.
        Thread.sleep(150);
        page.findViewById(R.id.segmented).findViewById(id).performClick();
        settle();
    }

    @Test
    public void showsTheHeldShopWithTabsFloatingBarAndSearch() throws Exception {
        ShopActivity2 page = openShop(1);
        View root = page.getWindow().getDecorView();
        assertEquals("川味小馆", text(root, R.id.toolbar_title));
        assertEquals("正宗川菜，麻辣鲜香", text(root, R.id.shop_tips));
        assertEquals(View.VISIBLE, page.findViewById(R.id.my_listview).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.shop_cart).getVisibility());

        View floatBar = page.findViewById(R.id.float_btn_container);
        // The floating tab bar is invisible at the top and becomes visible once the page is
        // scrolled far down.
        assertEquals(View.INVISIBLE, floatBar.getVisibility());
        page.findViewById(R.id.scroll_view).scrollTo(0, 5000);
        assertEquals(View.VISIBLE, floatBar.getVisibility());

        Thread.sleep(150);
        // Clicking info on the floating bar also checks the in-page segmented button, hides the
        // cart bar and the category list, and shows the shop info.
        page.findViewById(R.id.float_selector).findViewById(R.id.btn_info).performClick();
        settle();
        assertTrue(((RadioButton) page.findViewById(R.id.segmented).findViewById(R.id.btn_info)).isChecked());
        assertEquals(View.GONE, page.findViewById(R.id.shop_cart).getVisibility());
        assertTrue(page.findViewById(R.id.activity_shop_info_name).isShown());
        assertFalse(page.findViewById(R.id.my_listview).isShown());
        assertEquals("川味小馆", text(page.findViewById(R.id.shop_container), R.id.activity_shop_info_name));

        tap(page.findViewById(R.id.header), R.id.toolbar_right_text);
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen gets search_type 2 from the shop page; a missing extra would read as
        // 0.
        assertEquals(2, search.getIntExtra("search_type", 0));
    }

    @Test
    public void infoTabOpensMapDialerAndWeeklyHours() throws Exception {
        ShopActivity2 page = openShop(2);
        tab(page, R.id.btn_info);
        View info = page.findViewById(R.id.shop_container);
        assertEquals("Lygon St 120号", text(info, R.id.activity_shop_info_location));
        assertEquals("0390002222", text(info, R.id.activity_shop_info_number));
        assertTrue(text(info, R.id.activity_shop_info_delivery_time).startsWith("营业时间  "));

        tap(info, R.id.activity_shop_info_location);
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(ShopMapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen receives the shop coordinates as one comma-joined string.
        assertEquals("-37.7985,144.9668", map.getStringExtra("location_get_from_google"));

        tap(info, R.id.activity_shop_info_number);
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number opens the dialer with a tel: uri; ACTION_DIAL does not place the call itself.
        assertEquals(Uri.parse("tel:0390002222"), dial.getData());

        tap(info, R.id.activity_shop_info_delivery_time);
        BusinessTimeActivity hours = next(page, BusinessTimeActivity.class);
        final ListView days = (ListView) hours.findViewById(R.id.business_time_list_view);
        // The hours load asynchronously, so the test polls until an adapter exists and at least
        // one row is laid out.
        waitFor(() -> days.getAdapter() != null && days.getChildCount() > 0);
        assertEquals(7, days.getAdapter().getCount());
        assertEquals(View.GONE, hours.findViewById(R.id.loading_view).getVisibility());
        // Rows start with Sunday, whose container holds two views, the second reading 17:00-22:00.
        // Saturday at row 6 is built through the adapter because it may not be laid out.
        ViewGroup sunday = (ViewGroup) days.getChildAt(0);
        assertEquals("周日", text(sunday, R.id.week_name));
        ViewGroup sundayTimes = (ViewGroup) sunday.findViewById(R.id.business_time_container);
        assertEquals(2, sundayTimes.getChildCount());
        assertEquals("17:00-22:00", ((TextView) sundayTimes.getChildAt(1)).getText().toString());
        assertEquals("周六", text(days.getAdapter().getView(6, null, days), R.id.week_name));
    }

    @Test
    public void weeklyHoursShowTheFailureAndLoadAgainOnTap() throws Exception {
        ShopActivity2 page = openShop(3);
        tab(page, R.id.btn_info);
        // Stopping the stub server makes the hours request fail, so the no-network view appears
        // and loading hides.
        server.stop();
        tap(page.findViewById(R.id.shop_container), R.id.activity_shop_info_delivery_time);
        BusinessTimeActivity hours = next(page, BusinessTimeActivity.class);
        final View noNet = hours.findViewById(R.id.no_net_holder);
        waitFor(() -> noNet.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hours.findViewById(R.id.loading_view).getVisibility());
        // A new server is started and stored back in the shared field before the retry tap. The
        // tap hides the no-network view and shows loading at once.
        server = StubServer.start();
        noNet.performClick();
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(View.VISIBLE, hours.findViewById(R.id.loading_view).getVisibility());
        final ListView days = (ListView) hours.findViewById(R.id.business_time_list_view);
        waitFor(() -> days.getAdapter() != null && days.getChildCount() > 1);
        // The first time entry of row 1 reads 休息, the label for a day without hours.
        assertEquals("休息", ((TextView) ((ViewGroup) days.getChildAt(1).findViewById(R.id.business_time_container))
                .getChildAt(0)).getText().toString());
    }

    @Test
    public void reviewsShowMaskedPhonesAndPhotosTabItsEmptyView() throws Exception {
        ShopActivity2 page = openShop(1);
        tab(page, R.id.btn_review);
        final ListView reviews = (ListView) page.findViewById(R.id.review_list_view);
        waitFor(() -> reviews.getChildCount() == 1);
        View row = reviews.getChildAt(0);
        // The phone number is shown masked, and the place holder stays hidden while reviews exist.
        assertEquals("04******11", text(row, R.id.user_number));
        assertEquals("2024.05.01", text(row, R.id.review_date));
        assertEquals("超赞", text(row, R.id.taste));
        assertEquals("很好吃，送得快", text(row, R.id.review_content));
        assertFalse(page.findViewById(R.id.place_holder).isShown());

        tab(page, R.id.btn_photo);
        // The photos tab shows its empty view and hides the review list.
        assertTrue(page.findViewById(R.id.empty_view).isShown());
        assertFalse(reviews.isShown());

        final ShopActivity2 noReviews = openShop(2);
        tab(noReviews, R.id.btn_review);
        // Shop 2 has no reviews, so its review tab ends on the place holder.
        waitFor(() -> noReviews.findViewById(R.id.place_holder).isShown());
    }
}
