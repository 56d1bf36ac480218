/*
 * Tests push registration at start and the push broadcast receiver. newProcess clears
 * PushManager's static instance by reflection, so each test sees it built again as on a fresh
 * process start. push builds a broadcast for this app's package carrying a JSON payload in the
 * com.avos.avoscloud.Data extra. The receiver is expected to post notification 10086, start the
 * screen the payload names and keep the new_push count in preferences. The payload type picks the
 * target: 1 opens the notice page, 2 opens MainActivity, and data that is not JSON falls back to
 * SplashActivity.
 */
package com.valvirex.customer.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sydsc.customer.R;
import com.valvirex.customer.AppTestBase;
import com.valvirex.customer.MainActivity;
import com.valvirex.customer.SplashActivity;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.web.NoticeWebViewActivity;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration at app start and the push receiver. */
public class PushTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setPackage limits delivery to receivers in this app.
     */
    private Intent push(String action, String data) {
        return new Intent(action).setPackage(app.getPackageName()).putExtra("com.avos.avoscloud.Data", data);
    }

    private Notification postedNotification() {
        // The receiver is expected to post under the fixed id 10086, and the shadow returns the
        // notification stored under it.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(10086);
    }

    /** A fresh process: PushManager is set up again on its first use. */
    private void newProcess() throws Exception {
        // Clearing the static field makes the next getInstance build a new PushManager, so one
        // left over from an earlier test is never reused.
        Field instance = PushManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void theStartRegistersTheDeviceWithTheStoredPhone() throws Exception {
        newProcess();
        logIn();
        grantPermissions();
        // Starting the splash screen triggers the registration, and the installation id read
        // afterwards is the key the stub server stores the contact under.
        Robolectric.buildActivity(SplashActivity.class).setup();
        String id = PushManager.getInstance().getInstallationId();
        waitFor(() -> StubServer.deviceContact(id) != null);
        // The contact stored is the phone number that logIn leaves in place.
        assertEquals("0412345678", StubServer.deviceContact(id));
    }

    @Test
    public void aNoticePushPostsANotificationThatOpensTheNotice() throws Exception {
        newProcess();
        PushManager.getInstance();   // as App does at start
        PrefsUtil.remove(app, "new_push");
        // The app's own action delivers the push; type 1 with id 2 must become a notification
        // titled with the app name, with the push title as its text.
        app.sendBroadcast(push("com.sydsc.customer.action", "{\"extra\":{\"type\":1,\"id\":2,\"title\":\"新店上线\"}}"));
        settle();
        Notification notification = postedNotification();
        assertEquals("新店上线", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        // The content intent opens the notice page for id 2 with the push title, and new_push goes
        // from unset to 1.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NoticeWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/notify/view/2", open.getStringExtra("url"));
        assertEquals("新店上线", open.getStringExtra("title"));
        assertEquals("1", PrefsUtil.getString(app, "new_push"));
    }

    @Test
    public void tappedPushesOpenTheirScreenAndCountNotices() throws Exception {
        newProcess();
        PushManager.getInstance();   // as App does at start
        PrefsUtil.putString(app, "new_push", "2");
        Robolectric.buildActivity(MainActivity.class).setup();   // the app is in front

        // A tapped type-1 push opens the notice page from the application context, so the intent
        // needs NEW_TASK, and new_push rises from 2 to 3.
        app.sendBroadcast(push("com.avos.avoscloud.mi_notification_action", "{\"extra\":{\"type\":1,\"id\":1,\"title\":\"五一\"}}"));
        settle();
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeWebViewActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue((notice.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("3", PrefsUtil.getString(app, "new_push"));

        // Type 2 opens MainActivity with com.avoscloud.push set to 1 and leaves the count at 3, so
        // only notices are counted.
        app.sendBroadcast(push("com.avos.avoscloud.mi_notification_action", "{\"extra\":{\"type\":2,\"title\":\"活动\"}}"));
        settle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("com.avoscloud.push", 0));
        assertEquals("3", PrefsUtil.getString(app, "new_push"));

        // A payload that is not JSON still opens the app, through SplashActivity.
        app.sendBroadcast(push("com.avos.avoscloud.mi_notification_action", "not json"));
        settle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
    }
}
