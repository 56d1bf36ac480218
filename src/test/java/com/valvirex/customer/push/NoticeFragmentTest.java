/*
 * Tests the paged notices list in NotifiedActivity. serveNotices reseeds the stub server with n
 * numbered notices and logs in again, and open builds the screen and keeps its list. drag scrolls
 * to the relevant end and drags the pull-to-refresh view so that the list loads the next page or
 * refreshes. The tests rely on pages of 20: with 25 notices, 20 rows show first and 25 after one
 * load-more. Every serveNotices call logs in again, because a restarted server no longer knows the
 * session; the expired-session test relies on exactly that to reach the login screen.
 */
package com.valvirex.customer.push;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sydsc.customer.R;
import com.valvirex.customer.AppTestBase;
import com.valvirex.customer.user.LoginActivity;
import com.valvirex.customer.user.NotifiedActivity;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.web.NoticeWebViewActivity;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The notices list in the notifications screen (opened from the profile tab). */
public class NoticeFragmentTest extends AppTestBase {

    private NotifiedActivity screen;
    private ListView list;

    /** Restarts the server seeded with n notices, numbered 1..n (n newest), and logs in again. */
    private void serveNotices(int n) throws Exception {
        // Notice i gets title 公告i, content 内容i and an update_time whose day is i, so higher ids
        // are newer and, with n = 25, 公告25 is listed first.
        serveData(data -> {
            JsonArray notices = new JsonArray();
            for (int i = 1; i <= n; i++) {
                JsonObject notice = new JsonObject();
                notice.addProperty("id", i);
                notice.addProperty("title", "公告" + i);
                // Locale.ROOT keeps the digits ASCII whatever the default locale, and %02d pads
                // day 5 to 05.
                notice.addProperty("update_time", String.format(Locale.ROOT, "2024.05.%02d 09:00:00", i));
                notice.addProperty("content", "内容" + i);
                notices.add(notice);
            }
            // With n = 0 the array is empty, which the refresh test uses to empty the list.
            data.add("notices", notices);
        });
        // The reseeded server no longer knows the app's session, so logging in again must follow
        // every reseed.
        logIn();
    }

    private void open() throws Exception {
        screen = Robolectric.buildActivity(NotifiedActivity.class).setup().get();
        list = screen.findViewById(R.id.notice_list_view);
    }

    /**
     * The adapter is null until the first load ends, and that counts as zero rows.
     */
    private int rows() {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private String row(int i) {
        // The row view is built through the adapter, so rows that are off screen can be read too.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.notice_title)).getText().toString();
    }

    /** The finger drags the list by dy pixels (up < 0 loads more, down > 0 refreshes), then lets go. */
    private void drag(int dy) throws Exception {
        // Drags act only at an end of the list: an upward drag first selects the last row, a
        // downward one the first, and the 100 ms idle lets that scroll settle.
        list.setSelection(dy < 0 ? rows() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(screen.findViewById(R.id.pull_to_refresh), dy);
        settle();
        // One more second of looper time lets delayed work posted on release run before the caller
        // counts rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void listsNoticesPageByPageAndOpensOne() throws Exception {
        serveNotices(25);
        // A stored count of 2 must be cleared by opening the screen, as the assert below checks.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "new_push", "2");
        open();
        waitFor(() -> rows() == 20);
        assertEquals("公告25", row(0));
        assertNull(PrefsUtil.getString(screen, "new_push"));

        // One load-more brings the remaining five rows, with 公告1 last at position 24.
        drag(-200);
        waitFor(() -> rows() == 25);
        assertEquals("公告1", row(24));

        // Row 1 is 公告24, so the web page must open with that title and /notify/view/24 under the
        // server's base URL.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        NoticeWebViewActivity page = next(screen, NoticeWebViewActivity.class);
        assertEquals("公告24", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(server.baseUrl() + "/notify/view/24",
                shadowOf((WebView) page.findViewById(R.id.notice_webview)).getLastLoadedUrl());
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAnEmptyRefreshClearsTheList() throws Exception {
        serveNotices(25);
        open();
        waitFor(() -> rows() == 20);

        // With the server stopped, the load-more fails and the 20 rows stay; after reseeding, the
        // same drag asks for that page again and gets the last five.
        server.stop();
        drag(-200);
        assertEquals(20, rows());
        serveNotices(25);
        drag(-200);
        waitFor(() -> rows() == 25);
        assertEquals("公告1", row(24));

        // A refresh against an empty server replaces the list with nothing instead of keeping the
        // old rows.
        serveNotices(0);
        drag(200);
        waitFor(() -> rows() == 0);
    }

    @Test
    public void aFailedFirstLoadStopsTheSpinner() throws Exception {
        // With no server the first load fails, yet the spinner must still be hidden and the list
        // left empty.
        server.stop();
        open();
        settle();
        assertFalse(screen.findViewById(R.id.loading_view).isShown());
        assertEquals(0, rows());
    }

    @Test
    public void anExpiredSessionSendsTheUserToLogIn() throws Exception {
        logIn();
        server = StubServer.start();   // the server no longer knows the session
        open();
        // A refused session clears login_token, shows the login_invilide string and starts
        // LoginActivity.
        waitFor(() -> PrefsUtil.getString(screen, "login_token") == null);
        assertEquals(screen.getString(R.string.login_invilide), ShadowToast.getTextOfLatestToast());
        next(screen, LoginActivity.class);
    }
}
