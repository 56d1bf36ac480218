/*
 * Robolectric tests of shop search opened from the home search box. A typed keyword lists the
 * shops that match by name or by menu, and a tapped result selects that shop and opens
 * ShopActivity2. A failed search shows a placeholder whose tap searches again, and a keyword with
 * no match empties the results. openSearch starts the home screen, carries the box text over as
 * the search hint, and returns the SearchActivity that was started.
 */
package com.valvirex.customer.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.search.SearchActivity;
import com.valvirex.customer.shop.ui.ShopActivity2;
import com.valvirex.customer.startup.CartDataStore;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShopSearchTest extends BrowsingTestBase {

    /** The home search box opens the shop search with the box's text as its hint. */
    private SearchActivity openSearch() throws Exception {
        MainActivity main = startHome();
        EditText box = (EditText) main.findViewById(R.id.search_view);
        // The text set here becomes the hint in SearchActivity, which the first test checks.
        box.setText("奶茶");
        box.performClick();
        return next(main, SearchActivity.class);
    }

    @Test
    public void aKeywordListsMatchingShopsAndATapOpensTheShop() throws Exception {
        SearchActivity search = openSearch();
        EditText input = (EditText) search.findViewById(R.id.et_city_input);
        assertEquals("奶茶", input.getHint().toString());
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.search_result);

        // The typed keyword ends with a space and still yields exactly one result.
        input.setText("奶茶 ");
        // The child count is awaited as well, so a row view exists before its text is read.
        waitFor(() -> count(results) == 1 && results.getChildCount() == 1);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("甜心奶茶", text(results.getChildAt(0), R.id.search_text));

        results.getChildAt(0).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(ShopActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals("甜心奶茶", CartDataStore.getInstance().getSelectedShop().getName());
    }

    @Test
    public void withoutNetworkTheHolderShowsAndATapSearchesAgainAndNoMatchClearsTheRows() throws Exception {
        SearchActivity search = openSearch();
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.search_result);
        final View holder = search.findViewById(R.id.no_net_holder);
        // The server stops after the search screen is open, so only the search typed next fails.
        server.stop();
        ((EditText) search.findViewById(R.id.et_city_input)).setText("茶");
        waitFor(() -> holder.getVisibility() == View.VISIBLE);

        StubServer.start();
        holder.performClick();
        // 粤式茶餐厅 by name, 甜心奶茶 by its menu
        waitFor(() -> count(results) == 2);
        assertEquals(View.GONE, holder.getVisibility());

        // no shop matches: the earlier rows go
        ((EditText) search.findViewById(R.id.et_city_input)).setText("披萨");
        // Rows from the earlier search must go when a new search returns nothing.
        waitFor(() -> count(results) == 0);
    }
}
