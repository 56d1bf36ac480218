package com.valvirex.customer.order;

import android.app.Activity;
import android.content.Intent;

import com.valvirex.customer.AppTestBase;
import com.valvirex.customer.net.entity.order.Datum;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Places orders through the app's own service, as the app's screens do. */
abstract class PlacedOrderBase extends AppTestBase {

    /**
     * Two 宫保鸡丁 (12.50) from shop 1, delivered 1 km away (fee 3.00), as the checkout screen submits
     * them; the key, value pairs given replace form fields.
     */
    protected Datum placeOrder(String... fields) {
        Map<String, String> f = new HashMap<>();
        f.put("csrf_token", api().getCsrf().toBlocking().first().getCsrf());
        f.put("shop_id", "1");
        f.put("delivery_type", "0");
        f.put("location", "-37.8215,144.9655");
        f.put("location_text", "Queen St 1号");
        f.put("unit_no", "5");
        f.put("phone_number", "0412345678");
        f.put("delivery_time", "2030.01.01 18:30");
        f.put("remark", "少辣");
        f.put("user_coupon_id", "-1");
        f.put("items-0-item_id", "102");
        f.put("items-0-name", "宫保鸡丁");
        f.put("items-0-count", "2");
        for (int i = 0; i < fields.length; i += 2) f.put(fields[i], fields[i + 1]);
        return api().takeOrder(f).toBlocking().first().getOrder();
    }

    /** A plain screen to start the app's screens from, as the one before them would. */
    protected Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Waits for the next app screen started (past the intents for device apps, which have no
     * component), which must be of the given class, and builds it.
     */
    protected <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) throws Exception {
        Intent[] intent = new Intent[1];
        waitFor(() -> {
            for (Intent i; intent[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) intent[0] = i;
            }
            return intent[0] != null;
        });
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent[0]).setup();
    }

    /** The order as the server has it now (after it was moved along). */
    protected Datum reload(Datum order) {
        for (Datum d : api().getOrders(1).toBlocking().first().getData()) {
            if (d.getId().equals(order.getId())) return d;
        }
        throw new AssertionError("order " + order.getId() + " not listed");
    }
}
