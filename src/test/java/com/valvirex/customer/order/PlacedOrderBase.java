/*
 * Shared helpers for order tests. They provide a plain host activity to start screens from, the
 * order page opened through OrderInfoActivity.startOrderInfo and allowed to settle, and a lookup
 * of an order's current state through the app's API. Tests place orders with the inherited helpers
 * and then use reload to check what the server stored.
 */
package com.valvirex.customer.order;

import android.app.Activity;

import com.valvirex.customer.AppTestBase;
import com.valvirex.customer.net.entity.order.Datum;

import org.robolectric.Robolectric;

/** Orders placed through the app's own service, as the app's screens place them, and the screens that show them. */
abstract class PlacedOrderBase extends AppTestBase {

    /** A plain screen to start the app's screens from, as the one before them would. */
    protected Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The order page, opened as the orders tab opens it. */
    protected OrderInfoActivity openOrderPage(Datum order) throws Exception {
        Activity host = host();
        OrderInfoActivity.startOrderInfo(host, order);
        OrderInfoActivity info = next(host, OrderInfoActivity.class);
        settle();
        return info;
    }

    /** The order as the server has it now (after it was moved along). */
    protected Datum reload(Datum order) {
        // Only page 1 of the orders is searched. An order that is missing from that page fails
        // with an AssertionError naming its id.
        for (Datum d : api().getOrders(1).toBlocking().first().getData()) {
            if (d.getId().equals(order.getId())) return d;
        }
        throw new AssertionError("order " + order.getId() + " not listed");
    }
}
