/*
 * Registration runs through the register fragment of LoginActivity: the terms checkbox and the
 * phone field come first, then sending the code opens SendCodeActivity, which takes the SMS code
 * and the password twice. The helpers build on one another: registerPage creates the activity and
 * stores it in login, codeScreen taps send and takes the started code screen, and submit fills and
 * sends it. The tests cover success, refusals both local and from the server, a stopped server and
 * the terms link.
 */
package com.valvirex.customer.user;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.sydsc.customer.R;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends UserTestBase {
    /**
     * This number is free to register, unlike PHONE, which the server reports as taken.
     */
    private static final String NEW_PHONE = "0498765432";

    /**
     * Each registerPage call replaces this with a new LoginActivity, so the checks after it always
     * look at the latest one.
     */
    private LoginActivity login;

    /** The register page of the login screen, with the phone typed and the terms box as given. */
    private View registerPage(String phone, boolean agreed) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(root(login), R.id.btn_register);
        // The checkbox is set explicitly in both directions so no test depends on its default
        // state in the layout.
        View form = login.registerFragment.getView();
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(agreed);
        type(form, R.id.edit_phone_input, phone);
        return form;
    }

    private SendCodeActivity codeScreen(String phone) throws Exception {
        click(registerPage(phone, true), R.id.btn_sendcode);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        SendCodeActivity screen = next(login, SendCodeActivity.class);
        countdowns.add(screen.timer);
        return screen;
    }

    private void submit(SendCodeActivity screen, String code, String pass, String again) {
        type(root(screen), R.id.et_phone_input, code);
        type(root(screen), R.id.edit_logincode_input, pass);
        type(root(screen), R.id.edit_logincodeagain_input, again);
        click(root(screen), R.id.btn_finishreg);
    }

    @Test
    public void registersWithTheSmsCodeThenLogsIn() throws Exception {
        SendCodeActivity screen = codeScreen(NEW_PHONE);
        // The tip keeps the first three and last three digits: 0498765432 becomes 049, four stars
        // and 432.
        assertEquals("验证码已发送至 049****432", text(root(screen), R.id.tv_tel_tip));
        assertEquals(screen.getString(R.string.set_login_pass), text(root(screen), R.id.toolbar_title));
        // The countdown text changes only when its tick runs on the main looper, so the wait also
        // shows the timer is running.
        waitFor(() -> text(root(screen), R.id.text_timer).equals("59秒后重新发送"));

        submit(screen, StubServer.lastSmsCode(NEW_PHONE), "abc123", "abc123");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(screen.getString(R.string.register_success), toast());
        next(screen, LoginActivity.class);
        // After registering, the login screen logs in with the new number and stores it.
        waitFor(() -> NEW_PHONE.equals(pref("phone_number")));
    }

    @Test
    public void refusesWithoutTermsTakenNumbersAndBadCodes() throws Exception {
        // With the terms box unchecked the tap is refused at once, before any request.
        click(registerPage(NEW_PHONE, false), R.id.btn_sendcode);
        assertEquals(app.getString(R.string.please_agree), toast());
        click(registerPage(PHONE, true), R.id.btn_sendcode);
        waitFor(() -> "该手机号已注册".equals(toast()));
        // getNextStartedActivity also removes the intent it returns, so null here means nothing
        // was started at all.
        assertNull(shadowOf(login).getNextStartedActivity());

        SendCodeActivity screen = codeScreen(NEW_PHONE);
        // The mismatched passwords are caught locally; the wrong code 99999 then goes to the
        // server, whose refusal arrives later.
        submit(screen, StubServer.lastSmsCode(NEW_PHONE), "abc123", "abc124");
        assertEquals(screen.getString(R.string.not_the_same), toast());
        submit(screen, "99999", "abc123", "abc123");
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void saysWhyNoCodeCameWhenTheServerIsDown() throws Exception {
        View form = registerPage(NEW_PHONE, true);
        // The server stops after the form is built but before the tap, so only the code request
        // fails.
        server.stop();
        click(form, R.id.btn_sendcode);
        settle();
        assertEquals(app.getString(R.string.internet_error), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void termsLinkOpensTheUserTerms() throws Exception {
        // The link works with no phone entered and the box unchecked.
        click(registerPage("", false), R.id.tv_web);
        AgreeItemWebActivity terms = next(login, AgreeItemWebActivity.class);
        WebView web = terms.findViewById(R.id.notice_webview);
        // ApiConfig builds its URLs when the app starts, before a test can point them at the stand-in.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/user/term"));
    }
}
