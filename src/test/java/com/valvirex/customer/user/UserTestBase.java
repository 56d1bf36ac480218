/*
 * Helpers shared by the account tests. Views are found under the decor view, typed into with
 * setText, and tapped with the main looper run right after. Toasts and preferences are read
 * through Robolectric and PrefsUtil using the one test application. openProfile and mine find the
 * profile fragment once it has loaded the user. expireSession and assertSentToLogin set up and
 * check the session-expiry path. Code-screen timers collected in countdowns are cancelled after
 * each test.
 */
package com.valvirex.customer.user;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sydsc.customer.R;
import com.valvirex.customer.AppTestBase;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.util.PrefsUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Account screens: the test user, the profile tab and what a session expiry must leave. */
abstract class UserTestBase extends AppTestBase {
    /**
     * The registered test user's number; tests compare the stored phone_number, the profile's
     * username and the chat visitor's phone with it.
     */
    static final String PHONE = "0412345678";
    /**
     * The app writes preferences through this same application and the tests read and seed them
     * through it, so both sides see the same store.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** The countdowns of the code screens the test opened (a java.util.Timer thread each). */
    final List<Timer> countdowns = new ArrayList<>();

    /**
     * A countdown ticks through runOnUiThread, and its count moves only on the main looper, which
     * Robolectric clears when a test ends: left running, it would tick into every later test.
     */
    @After
    public void stopCountdowns() {
        countdowns.forEach(Timer::cancel);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The cast means the id must belong to a TextView or a subclass such as EditText; anything
     * else throws ClassCastException.
     */
    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Taps a view; the looper runs after it, as between two real taps. */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String toast() {
        // This is null until a toast has been shown, which is why tests write the expected text
        // first in equals, as in "x".equals(toast()).
        return ShadowToast.getTextOfLatestToast();
    }

    String pref(String key) {
        // The tests read a null here as a cleared or never-set key.
        return PrefsUtil.getString(app, key);
    }

    /** The home screen, logged in, with the profile tab picked in the side bar. */
    ActivityController<MainActivity> openProfile() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The tab's fragment and its user info may arrive after this tap, so the wait ends only
        // when the fragment has a view showing PHONE as the username.
        main.get().findViewById(R.id.side_bar_profile).performClick();
        waitFor(() -> mine(main.get()) != null && text(mine(main.get()).getView(), R.id.username).equals(PHONE));
        return main;
    }

    static MineFragment mine(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A fragment without a view has not been created or is already destroyed, so it is
            // skipped; null means none is ready yet.
            if (f instanceof MineFragment && f.getView() != null) return (MineFragment) f;
        }
        return null;
    }

    /** The stored session is no longer known to the server. */
    void expireSession() {
        // Any value the server does not know will do; the key is overwritten, not removed.
        PrefsUtil.putString(app, "login_token", "expired");
    }

    /** After 10000/10001: the user is told, the login is cleared and the login screen opens. */
    void assertSentToLogin(Activity from) {
        assertEquals(app.getString(R.string.login_invilide), toast());
        assertNull(pref("login_token"));
        Intent next;
        // The screen may start other activities before LoginActivity, so intents are taken one by
        // one until LoginActivity's turns up. The assertion fails if they run out first.
        do {
            next = nextStarted(from);
            assertNotNull("LoginActivity not started", next);
        } while (!LoginActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
