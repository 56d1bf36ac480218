package com.valvirex.customer.push;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The notices list in the notifications screen (opened from the profile tab). */
public class NoticeFragmentTest extends AppTestBase {

    private NotifiedActivity screen;
    private ListView list;

    /** Restarts the server seeded with n notices, numbered 1..n (n newest), and logs in again. */
    private void serveNotices(int n) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/server-data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray notices = new JsonArray();
        for (int i = 1; i <= n; i++) {
            JsonObject notice = new JsonObject();
            notice.addProperty("id", i);
            notice.addProperty("title", "公告" + i);
            notice.addProperty("update_time", String.format(Locale.ROOT, "2024.05.%02d 09:00:00", i));
            notice.addProperty("content", "内容" + i);
            notices.add(notice);
        }
        data.add("notices", notices);
        File file = File.createTempFile("notices", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", file.getPath());
        try {
            server = StubServer.start();
        } finally {
            System.clearProperty("stub.data");
        }
        logIn();
    }

    private void open() throws Exception {
        screen = Robolectric.buildActivity(NotifiedActivity.class).setup().get();
        list = screen.findViewById(R.id.notice_list_view);
    }

    private int rows() {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private String row(int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.notice_title)).getText().toString();
    }

    /** The finger drags the list by dy pixels (up < 0 loads more, down > 0 refreshes), then lets go. */
    private void drag(int dy) throws Exception {
        list.setSelection(dy < 0 ? rows() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View frame = screen.findViewById(R.id.pull_to_refresh);
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f, y = frame.getHeight() / 2f;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void listsNoticesPageByPageAndOpensOne() throws Exception {
        serveNotices(25);
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "new_push", "2");
        open();
        waitFor(() -> rows() == 20);
        assertEquals("公告25", row(0));
        assertNull(PrefsUtil.getString(screen, "new_push"));

        drag(-200);
        waitFor(() -> rows() == 25);
        assertEquals("公告1", row(24));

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

        server.stop();
        drag(-200);
        assertEquals(20, rows());
        serveNotices(25);
        drag(-200);
        waitFor(() -> rows() == 25);
        assertEquals("公告1", row(24));

        serveNotices(0);
        drag(200);
        waitFor(() -> rows() == 0);
    }

    @Test
    public void anExpiredSessionSendsTheUserToLogIn() throws Exception {
        logIn();
        server = StubServer.start();   // the server no longer knows the session
        open();
        waitFor(() -> PrefsUtil.getString(screen, "login_token") == null);
        assertEquals(screen.getString(R.string.login_invilide), ShadowToast.getTextOfLatestToast());
        next(screen, LoginActivity.class);
    }
}
