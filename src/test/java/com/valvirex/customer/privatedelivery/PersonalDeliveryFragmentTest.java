/*
 * Tests the personal-delivery tab of MainActivity against the stub server. The banner URL comes
 * from the server's settings and is cached under the private_delivery_img preference, and each
 * test removes that key first so the wait sees a freshly written value. The loaded helper clicks a
 * tab button, idles the main looper so the web activity starts, and returns the URL its WebView
 * last loaded. The tests compare that URL with the new-order and order-list pages.
 */
package com.valvirex.customer.privatedelivery;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sydsc.customer.R;
import com.valvirex.customer.AppTestBase;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The personal-delivery tab, opened from the side menu, and its two web pages. */
public class PersonalDeliveryFragmentTest extends AppTestBase {

    /**
     * The idle lets the click's posted work run before next looks for the started
     * SrDeliveryWebActivity, whose WebView's last loaded URL is returned.
     */
    private String loaded(Activity main, int button) throws Exception {
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SrDeliveryWebActivity page = next(main, SrDeliveryWebActivity.class);
        return shadowOf((WebView) page.findViewById(R.id.notice_webview)).getLastLoadedUrl();
    }

    @Test
    public void showsTheBannerAndOpensTheOrderPages() throws Exception {
        logIn();
        // With the cached key removed, the wait below passes only once the tab writes the server's
        // value.
        PrefsUtil.remove(RuntimeEnvironment.getApplication(), "private_delivery_img");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.delivery).performClick();
        String banner = server.baseUrl() + "/static/uploads/photos/private_delivery_banner.png";
        // The expected banner URL is built on the stub server's base URL, so it follows whichever
        // server this test runs against.
        waitFor(() -> banner.equals(PrefsUtil.getString(main, "private_delivery_img")));

        assertEquals(server.baseUrl() + "/private_delivery/order/new", loaded(main, R.id.submit_order));
        assertEquals(server.baseUrl() + "/private_delivery/order/list", loaded(main, R.id.my_order));
    }

    @Test
    public void withoutTheBannerSettingTheBannerStaysEmptyAndNothingIsSaid() throws Exception {
        // The banner setting is dropped from the seeded server data before logging in, so the
        // settings the app fetches lack it.
        serveData(data -> data.getAsJsonObject("settings").remove("melbsc.private_delivery_app_index_banner_image"));
        logIn();
        PrefsUtil.remove(RuntimeEnvironment.getApplication(), "private_delivery_img");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.delivery).performClick();
        settle();

        // No toast, no drawable and no stored key: a missing setting is passed over silently
        // rather than reported.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) main.findViewById(R.id.private_delivery_img)).getDrawable());
        assertNull(PrefsUtil.getString(main, "private_delivery_img"));
    }
}
