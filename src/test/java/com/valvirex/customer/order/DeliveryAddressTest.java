/*
 * Walks the address page opened from checkout: a map point coming back as address and fee, saved
 * addresses chosen from a list, and lookups that fail before a save works. Each test fills a cart
 * for shop 1 and opens checkout first, so the page is opened exactly as checkout opens it. The
 * page's result is then handed back to checkout, whose address and fee fields are read.
 */
package com.valvirex.customer.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Pair;

import com.sydsc.customer.R;
import com.valvirex.customer.location.DeliveryAddressActivity;
import com.valvirex.customer.location.LocationManager;
import com.valvirex.customer.net.entity.location.Distance;
import com.valvirex.stubserver.StubServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The address page's map runs only in a real WebView, so the tests call its bridge as the page would. */
public class DeliveryAddressTest extends CheckoutTestBase {

    @Test
    public void aPointOnTheMapComesBackAsAddressAndFee() throws Exception {
        logIn();
        fillCart(1, 102);
        SubmitOrderActivity checkout = openCheckout(1, false);
        DeliveryAddressActivity page = openAddressPage(checkout);
        // The bridge call stands for a tap at latitude -37.8121, longitude 144.9651; the page
        // looks up the address and fee and then finishes itself.
        page.getAddressByCoordinate(-37.8121, 144.9651);
        waitFor(page::isFinishing);
        // Neither the lookup's nor the fee's loading dialog is left on screen.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("澳大利亚维多利亚州墨尔本 Swanston St 200号", result.getStringExtra("position_info"));
        // Coordinates come back as latitude,longitude to three decimals: -37.8121 becomes -37.812
        // and 144.9651 becomes 144.965.
        assertEquals("-37.812,144.965", result.getStringExtra("LocationInfo"));
        assertEquals(3.0, ((Distance) result.getParcelableExtra("result")).getDelivery_fee().getFee(), 0.001);

        returnAddress(checkout, page);
        assertEquals("澳大利亚维多利亚州墨尔本 Swanston St 200号", text(checkout, R.id.address));
        // The fee of 3.0 reaches checkout written as 3.00.
        assertEquals("3.00", text(checkout, R.id.delivery_fee_text));
    }

    @Test
    public void savedAddressesAreOfferedWithTheirUnit() throws Exception {
        logIn();
        fillCart(1, 102);
        SubmitOrderActivity checkout = openCheckout(1, false);
        DeliveryAddressActivity page = openAddressPage(checkout);
        // Before anything is saved there is no list at all: null, not an empty array.
        assertNull(page.getPositionJson());

        LocationManager.savePosition("Lygon St 100号", "5楼", new Pair<>(-37.799, 144.967), app);
        LocationManager.savePosition("City Rd 50号", "12号", new Pair<>(-37.825, 144.96), app);
        JSONArray saved = new JSONArray(page.getPositionJson());
        assertEquals(2, saved.length());
        // The address saved last comes first, so City Rd is index 0 and Lygon St index 1;
        // selectAddress takes that index as a string.
        assertEquals("City Rd 50号", saved.getJSONObject(0).getString("position"));
        page.selectAddress("1");
        // The right toolbar button confirms the choice and closes the page, carrying the unit text
        // as well.
        page.findViewById(R.id.toolbar_right_text).performClick();
        returnAddress(checkout, page);
        assertEquals("Lygon St 100号", text(checkout, R.id.address));
        assertEquals("5楼", text(checkout, R.id.detail_addr_text));
    }

    @Test
    public void aFailedLookupKeepsThePageOpenUntilSaveWorks() throws Exception {
        logIn();
        fillCart(1, 102);
        SubmitOrderActivity checkout = openCheckout(1, false);
        DeliveryAddressActivity page = openAddressPage(checkout);
        page.getAddressBySearch("145.5", "-37.9", "Dandenong");
        // A place outside the delivery area is rejected with a toast, and the page stays open.
        waitFor(() -> "超出配送范围".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        // With the server down the lookup fails, and the page still stays open.
        server.stop();
        page.getAddressBySearch("144.967", "-37.799", "Lygon St 100号");
        settle();
        assertFalse(page.isFinishing());
        // The field is replaced with the new server so the rest of the test talks to the running
        // one.
        server = StubServer.start();
        page.findViewById(R.id.toolbar_right_text).performClick();
        returnAddress(checkout, page);
        assertEquals("Lygon St 100号", text(checkout, R.id.address));
    }
}
