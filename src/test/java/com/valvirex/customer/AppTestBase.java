package com.valvirex.customer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valvirex.stubserver.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server with fresh data before each test; helpers to run the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    /** The user allowed storage and location when the app asked. */
    protected void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    /** Lets the main looper and the app's background requests run until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** Runs the main looper for a while, letting requests in flight come back. */
    protected void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Starts the activity the given one started last, as Android would. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
