/*
 * Checks App's foreground tracking by starting and stopping one activity. The test uses a custom
 * application that starts StubServer and zeroes App's static counter before App.onCreate runs.
 */
package com.valvirex.customer;

import android.Manifest;

import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(application = AppStartTest.LaterStart.class)
public class AppStartTest extends AppTestBase {

    /** A fresh process, started after the user allowed storage on an earlier run, with the server up. */
    public static class LaterStart extends App {
        @Override
        public void onCreate() {
            try {
                StubServer.start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The counter is static, so a count left by an earlier test would carry over; it is
            // zeroed before super.onCreate.
            ReflectionHelpers.setStaticField(App.class, "startedActivityCount", 0);
            shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            super.onCreate();
        }
    }

    @Override
    public void startServer() {
        // the process start above brought the server up
    }

    @Test
    public void startCountsStartedActivities() throws Exception {
        // Before any screen starts, the app is not in the foreground; setup, stop and start each
        // flip that state in turn.
        assertFalse(App.isAppInForeground());
        ActivityController<CustomerWelcomeActivity> intro = Robolectric.buildActivity(CustomerWelcomeActivity.class).setup();
        assertTrue(App.isAppInForeground());
        intro.pause().stop();
        assertFalse(App.isAppInForeground());
        intro.start();
        assertTrue(App.isAppInForeground());
    }
}
