/*
 * Drives LoginActivity's login fragment the way a user would: it types into the fields, taps, then
 * reads what the app left behind in the stored preferences, the latest toast and the activities it
 * started. One test covers the happy path and one covers refusals, split between the server's
 * answer and local checks. One covers LoginActivity.launch, which logs in without a tap and goes
 * on to the home screen. The last checks that a reply arriving after the screen is destroyed
 * crashes nothing; it swaps the default uncaught-exception handler around settle() to catch such a
 * crash.
 */
package com.valvirex.customer.user;

import android.content.Intent;
import android.view.View;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends UserTestBase {

    /**
     * The phone and password fields and the login button sit in the fragment's view, not in the
     * activity's own layout, so every lookup goes through it.
     */
    private View form(LoginActivity login) {
        return login.loginFragment.getView();
    }

    @Test
    public void logsInWithPhoneAndPasswordAndStoresTheSession() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(form(login), R.id.et_phone_input, PHONE);
        type(form(login), R.id.edit_code_input, "123456");
        click(form(login), R.id.btn_login);
        waitFor(login::isFinishing);
        // Only the length of the stored token is fixed here, not its value.
        assertEquals(32, pref("login_token").length());
        assertEquals(PHONE, pref("phone_number"));
        assertEquals("1", pref("user_id"));
        assertEquals("true", pref("load_userinfo"));
    }

    @Test
    public void refusesAWrongPasswordAndBadInput() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(form(login), R.id.et_phone_input, PHONE);
        // 1234567 passes the local length check, unlike 1234 below, so the request reaches the
        // server and the refusal text arrives as a later toast; that is why this step waits and
        // the next two do not.
        type(form(login), R.id.edit_code_input, "1234567");
        click(form(login), R.id.btn_login);
        waitFor(() -> "手机号或密码错误".equals(toast()));

        type(form(login), R.id.et_phone_input, "04123");
        type(form(login), R.id.edit_code_input, "123456");
        click(form(login), R.id.btn_login);
        // An invalid phone number is refused before any request, so the toast is already there
        // once click() has run the looper.
        assertEquals(login.getString(R.string.no_invalid_username), toast());

        type(form(login), R.id.et_phone_input, PHONE);
        type(form(login), R.id.edit_code_input, "1234");
        click(form(login), R.id.btn_login);
        assertEquals(login.getString(R.string.error_invalid_password), toast());
        // Everything pending runs first, so a late answer to any of the three attempts would show
        // up as a finishing screen or a stored token.
        settle();
        assertFalse(login.isFinishing());
        assertNull(pref("login_token"));
    }

    @Test
    public void launchLogsInAtOnceAndOpensHome() throws Exception {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The intent is only recorded on the calling activity, so it is taken back from its shadow
        // and used to build the real LoginActivity.
        LoginActivity.launch(from, PHONE, "123456", "type");
        Intent intent = shadowOf(from).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(PHONE, ((android.widget.TextView) form(login).findViewById(R.id.et_phone_input)).getText().toString());
        // Nothing is clicked: the extras alone start the login.
        waitFor(() -> pref("login_token") != null);
        settle();
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The mask checks only that CLEAR_TOP is set; other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void anAnswerAfterLeavingIsDropped() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        type(form(controller.get()), R.id.et_phone_input, PHONE);
        type(form(controller.get()), R.id.edit_code_input, "123456");
        // the login is sent; the user leaves before it is answered
        form(controller.get()).findViewById(R.id.btn_login).performClick();
        // The tap used performClick alone, not click(), so the main looper never ran and the reply
        // is still pending when the activity is destroyed.
        controller.pause().stop().destroy();
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            settle();
        } finally {
            // The finally block restores the previous handler so later tests in the same process
            // are not affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list, rather than checking a size, puts any caught throwable
        // into the failure message.
        assertEquals(Collections.emptyList(), crashes);
    }
}
