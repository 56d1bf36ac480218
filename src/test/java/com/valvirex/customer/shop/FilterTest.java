/*
 * Robolectric tests of the shop filter dialog opened from the home toolbar. Picking an area and a
 * food style in two GridViews and confirming reloads the home list with only the matching shops,
 * while cancel leaves the list as it was. After a start with no network, the dialog still loads
 * its choices when it opens, and it adds a nearby area once the device has a position. openFilter
 * needs an existing home screen and waits for the grids to fill before any tap.
 */
package com.valvirex.customer.shop;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class FilterTest extends BrowsingTestBase {

    /** Opens the filter from the home toolbar's filter button. */
    private Dialog openFilter(MainActivity main) throws Exception {
        // The home toolbar button and the dialog's confirm button share the id toolbar_right_text,
        // so this lookup is made on main and not on the dialog.
        main.findViewById(R.id.toolbar_right_text).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The style grid fills asynchronously; a tap made before its 4 cells arrive would find no
        // cell.
        waitFor(() -> dialog.isShowing() && grid(dialog, R.id.food_grid_view).getChildCount() == 4);
        return dialog;
    }

    private static GridView grid(Dialog dialog, int id) {
        return (GridView) dialog.findViewById(id);
    }

    /** Taps the cell with that text. */
    private static void tap(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(text(grid.getChildAt(i), R.id.filter_text))) {
                // performItemClick is given i as both the position and the id, and only cells laid
                // out as children can be found.
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        // Failing here keeps a renamed or missing choice from passing silently as a no-op.
        throw new AssertionError("no cell " + name);
    }

    @Test
    public void areaAndStyleFromTheToolbarFilterReloadTheList() throws Exception {
        MainActivity main = startHome();
        final RecyclerView list = list(main);
        waitFor(() -> count(list) == 3);

        Dialog dialog = openFilter(main);
        assertEquals(4, grid(dialog, R.id.area_grid_view).getChildCount());
        tap(grid(dialog, R.id.area_grid_view), "卡尔顿");
        // Confirm closes the dialog before the reload answers, which is why isShowing is checked
        // before the wait.
        dialog.findViewById(R.id.toolbar_right_text).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> count(list) == 1);
        assertNotNull(row(list, "粤式茶餐厅"));

        dialog = openFilter(main);
        tap(grid(dialog, R.id.area_grid_view), "全部区域");
        tap(grid(dialog, R.id.food_grid_view), "奶茶甜品");
        dialog.findViewById(R.id.toolbar_right_text).performClick();
        waitFor(() -> count(list) == 1 && row(list, "甜心奶茶") != null);

        // No shop has that area and style: the list empties and the placeholder shows
        dialog = openFilter(main);
        // The style 奶茶甜品 from the last round is still selected when the dialog reopens, so only
        // the area is tapped.
        tap(grid(dialog, R.id.area_grid_view), "卡尔顿");
        dialog.findViewById(R.id.toolbar_right_text).performClick();
        waitFor(() -> count(list) == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_net_holder).getVisibility());

        // Cancel keeps the list as it is
        dialog = openFilter(main);
        tap(grid(dialog, R.id.food_grid_view), "全部口味");
        // Cancel discards the style change, and settle lets pending work run so that a count of 0
        // proves no reload happened.
        dialog.findViewById(R.id.toolbar_left_text).performClick();
        assertFalse(dialog.isShowing());
        settle();
        assertEquals(0, count(list));

        // A filter that matches lists its shops and the placeholder goes
        dialog = openFilter(main);
        tap(grid(dialog, R.id.area_grid_view), "全部区域");
        tap(grid(dialog, R.id.food_grid_view), "全部口味");
        dialog.findViewById(R.id.toolbar_right_text).performClick();
        // Clearing both choices brings back all 3 shops.
        waitFor(() -> count(list) == 3);
        assertFalse(main.findViewById(R.id.no_net_holder).isShown());
    }

    @Test
    public void filtersLoadOnOpenAfterAFailedStartAndOfferNearbyOnceLocated() throws Exception {
        // The server is stopped before setup, so the first load fails and the filter choices have
        // not been fetched yet.
        server.stop();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final RecyclerView list = list(main);
        waitFor(() -> main.findViewById(R.id.no_net_holder).getVisibility() == View.VISIBLE);
        // The stub server restarts only after the placeholder shows, so the dialog's own fetch
        // when it opens is the request that succeeds.
        StubServer.start();

        Dialog dialog = openFilter(main);
        assertEquals(4, grid(dialog, R.id.area_grid_view).getChildCount());
        dialog.findViewById(R.id.toolbar_left_text).performClick();

        // Once the fix is planted, pause and resume are called; the area grid then grows from 4 to
        // 5 cells, with the nearby entry first.
        deviceAt(-37.760, 144.967);
        controller.pause().resume();
        dialog = openFilter(main);
        final GridView areas = grid(dialog, R.id.area_grid_view);
        waitFor(() -> areas.getChildCount() == 5);
        assertEquals(main.getString(R.string.nearby_area), text(areas.getChildAt(0), R.id.filter_text));
        tap(areas, main.getString(R.string.nearby_area));
        dialog.findViewById(R.id.toolbar_right_text).performClick();
        // Only one shop lies near the test position, the same result as the home list's distance
        // test.
        waitFor(() -> count(list) == 1);
        assertNotNull(row(list, "粤式茶餐厅"));
        assertFalse(main.findViewById(R.id.no_net_holder).isShown());
    }
}
