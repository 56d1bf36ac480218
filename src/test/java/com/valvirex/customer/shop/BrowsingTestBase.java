/*
 * Helpers for the shop browsing tests. moreShops changes the JSON the stub server serves, and must
 * run before an activity loads it. list, count and row read the home RecyclerView. deviceAt plants
 * a GPS fix in the shadowed system location service. forgetLocation runs before and after every
 * test, so a position set with deviceAt in one test never reaches the next; tests that call
 * deviceAt then pause and resume the activity.
 */
package com.valvirex.customer.shop;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydsc.customer.R;
import com.valvirex.customer.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the shop browsing tests: the home list, the stand-in's data and the device position. */
public abstract class BrowsingTestBase extends AppTestBase {

    /** Restarts the stand-in with `extra` more shops in area 1 (copies of shop 1, discounted). */
    void moreShops(int extra) throws Exception {
        // serveData hands over the served JSON, and the copies are appended after shop 1; with 22
        // extra, the three home shops become 25 and the two discount shops become 24.
        serveData(data -> {
            JsonArray shops = data.getAsJsonArray("shops");
            JsonObject first = shops.get(0).getAsJsonObject();
            for (int i = 1; i <= extra; i++) {
                JsonObject copy = first.deepCopy();
                // Ids 101 to 100+extra and names 分店1 to 分店extra keep each copy distinct, which the
                // distinct-id check in HomeShopListTest depends on.
                copy.addProperty("id", 100 + i);
                copy.addProperty("name", "分店" + i);
                shops.add(copy);
            }
        });
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waitFor conditions can poll before the
        // activity binds one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row showing the shop of that name (laid out as on a tall screen), or null. */
    static View row(RecyclerView list, String name) {
        // Only laid-out rows exist as children, so an exact 1080 by 20000 px layout makes every
        // row of a 20-row page a child that can be searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // The title must match exactly, and the first matching child wins.
            if (name.equals(text(child, R.id.shop_title))) return child;
        }
        return null;
    }

    /** The device reports this position as its last known one. */
    static void deviceAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // This is the platform LocationManager, reached through its Robolectric shadow; the app
        // class of the same name cleared below is a different type.
        LocationManager system = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The app keeps the last position in a process-wide singleton: forget it, as a new process would. */
    @Before
    @After
    public void forgetLocation() throws Exception {
        // The app class must declare a static field named instance, or getDeclaredField throws and
        // every test in the subclasses fails before it starts.
        Field instance = com.valvirex.customer.location.LocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
