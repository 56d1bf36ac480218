/*
 * Every test logs in, opens MainActivity with the profile tab picked through openProfile, and
 * reads MineFragment's view. The push badge follows the new_push preference, and the fragment
 * reads it again on each resume. Logout needs the SweetAlert confirm button, and the chat row
 * fills in the Zopim visitor info. Feedback is checked locally before it reaches the stub server.
 * An expired token must send three different screens back to login.
 */
package com.valvirex.customer.user;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.sydsc.customer.R;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.stubserver.StubServer;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The profile tab and the screens its rows open. */
public class ProfileTest extends UserTestBase {

    @Test
    public void showsTheAccountVersionAndPushBadge() throws Exception {
        logIn();
        // The count is stored before the tab opens, so the first draw already shows the badge.
        PrefsUtil.putString(app, "new_push", "2");
        ActivityController<MainActivity> main = openProfile();
        View mine = mine(main.get()).getView();
        assertEquals("0", text(mine, R.id.tv_ordernumber));
        assertEquals("0", text(mine, R.id.tv_judgenumber));
        assertEquals("当前版本 1.0", text(mine, R.id.version));
        assertEquals("2", text(mine, R.id.push_num));
        assertTrue(mine.findViewById(R.id.push_num).isShown());

        // read notices hide the badge; the next push brings it back
        PrefsUtil.remove(app, "new_push");
        // Changing the preference alone does not update the badge; the pause and resume make the
        // fragment read it again.
        main.pause().resume();
        assertFalse(mine.findViewById(R.id.push_num).isShown());
        PrefsUtil.putString(app, "new_push", "1");
        main.pause().resume();
        assertTrue(mine.findViewById(R.id.push_num).isShown());
        assertEquals("1", text(mine, R.id.push_num));
    }

    @Test
    public void rightAfterALoginTheProfileLeavesNoLoadingDialogOpen() throws Exception {
        logIn();
        PrefsUtil.putString(app, "load_userinfo", "true");   // as the login screen leaves it
        openProfile();
        settle();
        // Every dialog shown during the test is checked, not just the latest, because any one of
        // them left open would fail.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }

    @Test
    public void logsOutOnlyAfterConfirming() throws Exception {
        logIn();
        MainActivity main = openProfile().get();
        View mine = mine(main).getView();
        click(mine, R.id.btn_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling must keep the session; settle() gives a delayed logout the chance to happen
        // before the token is checked.
        click(dialog.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.cancel_button);
        settle();
        assertNotNull(pref("login_token"));

        click(mine, R.id.btn_logout);
        dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.confirm_button);
        // Only the confirm button clears the token, and only after that does LoginActivity open.
        waitFor(() -> pref("login_token") == null);
        next(main, LoginActivity.class);
    }

    @Test
    public void rowsOpenTheChatAndTheNotices() throws Exception {
        logIn();
        MainActivity main = openProfile().get();
        View mine = mine(main).getView();
        click(mine, R.id.layout_report);
        next(main, ZopimChatActivity.class);
        // The visitor's phone is the logged-in user's number, and the note is the app name.
        assertEquals(PHONE, ZopimChat.getVisitorInfo().getPhoneNumber());
        assertEquals(app.getString(R.string.app_name), ZopimChat.getVisitorInfo().getNote());

        click(mine, R.id.layout_notification);
        NotifiedActivity notices = next(main, NotifiedActivity.class);
        ListView list = notices.findViewById(R.id.notice_list_view);
        // The list fills after a request, so the test waits for the count and then builds the
        // first row straight from the adapter.
        waitFor(() -> list.getCount() == 2);
        assertEquals("新店上线：甜心奶茶", text(list.getAdapter().getView(0, null, list), R.id.notice_title));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        logIn();
        MainActivity main = openProfile().get();
        click(mine(main).getView(), R.id.layout_feedback);
        ReportActivity report = next(main, ReportActivity.class);
        assertEquals(report.getString(R.string.report), text(root(report), R.id.toolbar_title));
        click(root(report), R.id.btn_sure);
        // An empty report is refused with a toast, and the screen stays open.
        waitFor(() -> "请填写反馈内容".equals(toast()));
        assertFalse(report.isFinishing());

        type(root(report), R.id.edit_report, "送餐太慢");
        click(root(report), R.id.btn_sure);
        waitFor(report::isFinishing);
        assertEquals(report.getString(R.string.report_success), toast());
        // A single-element list proves the empty attempt sent nothing and the server stored the
        // text as "phone: text".
        assertEquals(Collections.singletonList(PHONE + ": 送餐太慢"), StubServer.feedbacks());
    }

    @Test
    public void anExpiredSessionSendsEachScreenToLogin() throws Exception {
        logIn();
        // The token is overwritten rather than removed, so the screen still sends a request and
        // gets the expiry answer.
        expireSession();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each screen hits the expiry at a different point: the home screen on the profile tab,
        // the notices screen as it opens, the report screen on submit.
        main.findViewById(R.id.side_bar_profile).performClick();
        waitFor(() -> pref("login_token") == null);
        assertSentToLogin(main);

        // The previous expiry cleared the token, so each screen needs a fresh login first.
        logIn();
        expireSession();
        NotifiedActivity notices = Robolectric.buildActivity(NotifiedActivity.class).setup().get();
        waitFor(() -> pref("login_token") == null);
        assertSentToLogin(notices);

        logIn();
        expireSession();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        type(root(report), R.id.edit_report, "送餐太慢");
        click(root(report), R.id.btn_sure);
        waitFor(() -> pref("login_token") == null);
        assertSentToLogin(report);
    }
}
