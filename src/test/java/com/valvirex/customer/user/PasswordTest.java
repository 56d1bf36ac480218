/*
 * Two password flows. The forgotten-password flow runs from the login screen through
 * ForgetpassActivity to SendCodeActivity, using the SMS code the stub server last issued. The
 * change made while logged in runs in ModifyPassActivity and ends by starting LoginActivity with
 * the new credentials as extras. Each code screen's timer goes into countdowns so the base class
 * cancels it after the test.
 */
package com.valvirex.customer.user;

import android.content.Intent;

import com.sydsc.customer.R;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends UserTestBase {

    @Test
    public void resetsAForgottenPasswordWithTheSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.loginFragment.getView(), R.id.tv_forget);
        ForgetpassActivity forget = next(login, ForgetpassActivity.class);
        // This number is not registered, so the server refuses it and no screen opens.
        type(root(forget), R.id.et_phone_input, "0400000000");
        click(root(forget), R.id.btn_next);
        waitFor(() -> "该手机号未注册".equals(toast()));

        type(root(forget), R.id.et_phone_input, PHONE);
        click(root(forget), R.id.btn_next);
        // peekNextStartedActivity leaves the intent in place, so next() below can still take it.
        waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        SendCodeActivity screen = next(forget, SendCodeActivity.class);
        // SendCodeActivity also serves registration; here the title and button text must be the
        // ones for a reset.
        countdowns.add(screen.timer);
        assertEquals(screen.getString(R.string.reset_login_pass), text(root(screen), R.id.toolbar_title));
        assertEquals(screen.getString(R.string.submit), text(root(screen), R.id.btn_finishreg));
        // On this screen, the field with id et_phone_input takes the SMS code, not a phone number.
        type(root(screen), R.id.et_phone_input, StubServer.lastSmsCode(PHONE));
        type(root(screen), R.id.edit_logincode_input, "654321");
        type(root(screen), R.id.edit_logincodeagain_input, "654321");
        click(root(screen), R.id.btn_finishreg);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(screen.getString(R.string.modified_success), toast());

        // the login screen logs in at once with the new password
        next(screen, LoginActivity.class);
        waitFor(() -> pref("login_token") != null);
    }

    @Test
    public void changesThePasswordWhenLoggedIn() throws Exception {
        logIn();
        ModifyPassActivity modify = Robolectric.buildActivity(ModifyPassActivity.class).setup().get();
        // The code request hides the resend button and shows the countdown, which is only checked
        // once a code has been issued.
        click(root(modify), R.id.btn_sendcodeagain);
        waitFor(() -> StubServer.lastSmsCode(PHONE) != null);
        waitFor(() -> modify.findViewById(R.id.text_timer).isShown());
        countdowns.add(modify.timer);
        assertTrue(!modify.findViewById(R.id.btn_sendcodeagain).isShown());

        // et_oldpass_input is filled with the SMS code, not the old password.
        type(root(modify), R.id.et_oldpass_input, StubServer.lastSmsCode(PHONE));
        type(root(modify), R.id.et_newpass_input, "abcdef");
        type(root(modify), R.id.et_newpass_confirm, "abcdef");
        click(root(modify), R.id.btn_sure);
        waitFor(modify::isFinishing);
        assertEquals(modify.getString(R.string.modified_success), toast());
        Intent relogin = shadowOf(modify).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        // The extra keys are read exactly as the screen writes them, including logn_pass.
        assertEquals("abcdef", relogin.getStringExtra("logn_pass"));
        assertEquals(PHONE, relogin.getStringExtra("login_number"));
    }
}
