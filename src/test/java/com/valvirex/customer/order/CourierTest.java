/*
 * Checks the pages that show places on a map: a courier's position for one order, the delivery map
 * tab listing every order on its way, and a shop's location page. The maps run in a WebView, so
 * the tests read what the bridge methods hand the page and check the intents that taps fire,
 * without rendering anything. Orders are placed and moved between statuses on the stub server,
 * then reloaded before a page opens so the page sees the new status.
 */
package com.valvirex.customer.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.location.DeliveryMapFragment;
import com.valvirex.customer.location.MapFragment;
import com.valvirex.customer.location.ShopMapActivity;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.shop.ui.segment.InfoSegment;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourierTest extends PlacedOrderBase {

    @Test
    public void courierPositionShowsCourierAndDials() throws Exception {
        logIn();
        Datum order = placeOrder();
        StubServer.setOrderStatus(order.getId(), 3);
        // The status set on the stub server only reaches the page because reload fetches the order
        // again.
        OrderInfoActivity info = openOrderPage(reload(order));
        info.findViewById(R.id.btn_position).performClick();
        CourPositionActivity position = next(info, CourPositionActivity.class);
        // The courier's name arrives asynchronously, so the map is read only after it shows.
        waitFor(() -> "王师傅".equals(text(position, R.id.tv_courname)));

        // What the map page reads through its bridge: the order, the courier and the delivery address.
        DeliveryMapFragment map = (DeliveryMapFragment) position.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(String.valueOf(order.getId()), map.getTitle(0));
        // The order position is matched loosely, -37.8 and 144.9 with any further digits, while
        // getPosition(0) must match exactly.
        assertTrue(map.getOrderPosition(0).matches("\\{lat:-37\\.8\\d*, lng: 144\\.9\\d*\\}"));
        assertEquals("{lat:-37.8215, lng: 144.9655}", map.getPosition(0));

        position.findViewById(R.id.iv_phone).performClick();
        Intent dial = shadowOf(position).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone icon opens the dialer with the courier's number rather than calling it.
        assertEquals("tel:0411000001", dial.getDataString());
    }

    @Test
    public void deliveryMapTabListsEveryOrderOnItsWay() throws Exception {
        logIn();
        Datum first = placeOrder();
        Datum second = placeOrder();
        // The third order keeps the status it was placed with and must not appear on the map.
        placeOrder();
        StubServer.setOrderStatus(first.getId(), 2);
        StubServer.setOrderStatus(second.getId(), 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.location).performClick();
        settle();
        DeliveryMapFragment map = (DeliveryMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // couriers is filled by a request after the tab opens; null means it has not arrived yet.
        waitFor(() -> map.couriers != null);
        assertEquals(2, map.couriers.getCouriers().size());
        // The second order comes first: index 0 is the second order, index 1 the first.
        assertEquals(String.valueOf(second.getId()), map.getTitle(0));
        assertEquals(String.valueOf(first.getId()), map.getTitle(1));
    }

    @Test
    public void shopOnAMapGivesItsPositionToThePage() throws Exception {
        // InfoSegment is built on a bare host activity and bound to shop 1 from the stub server.
        Activity shopPage = host();
        InfoSegment info = new InfoSegment(shopPage);
        info.bindShop(api().getShopDetail(1).toBlocking().first().getData());
        info.findViewById(R.id.activity_shop_info_location).performClick();
        ShopMapActivity shopMap = next(shopPage, ShopMapActivity.class);
        // A short idle lets the map fragment be added before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MapFragment map = (MapFragment) shopMap.getSupportFragmentManager().findFragmentById(R.id.map_container_id);
        assertEquals("{lat:-37.8125, lng: 144.9655}", map.getShopPosition());
        assertEquals(shopMap.getString(R.string.shop_location), text(shopMap, R.id.toolbar_title));

        // a link on the map to another site opens in the browser, not in the page, and one that no app opens is left
        WebView web = shopMap.findViewById(R.id.notice_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/maps");
        assertEquals("file:///android_asset/restaurantAddr.html", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(shopMap).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/maps", browser.getDataString());
        // From here Robolectric resolves each started intent and throws when no activity matches,
        // so a geo: link with no handler must be dealt with inside the page, neither throwing out
        // of the call nor loading in the WebView.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "geo:-37.8125,144.9655");
        assertEquals("file:///android_asset/restaurantAddr.html", shadowOf(web).getLastLoadedUrl());
    }
}
