package com.valvirex.customer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.ApiService;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.util.EncryptUtil;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.stubserver.StubServer;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server with fresh data before each test; helpers to run the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The app reads the server's address into constants once, when it starts, before any @Before:
     * a free port for the stand-in is named first, outside the test sandbox.
     */
    @ClassRule
    public static final TestRule BASE_URL = (statement, description) -> {
        if (System.getProperty("api.base.url") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("api.base.url", "http://127.0.0.1:" + socket.getLocalPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return statement;
    };

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    /**
     * ButterKnife ignores clicks until a posted task runs on the main looper; a test that ended
     * right after a click drops that task, so clicks are enabled again before each test.
     */
    @Before
    public void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** The user allowed storage and location when the app asked. */
    protected void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    /** The app's own service to the stand-in server. */
    protected static ApiService api() {
        return ApiClient.getInstance().getApiService();
    }

    /** Logs the test user in at the server and stores what the login screen stores. */
    protected void logIn() {
        Map<String, String> params = new HashMap<>();
        params.put("number", "0412345678");
        params.put("password", EncryptUtil.encrypt("123456"));
        params.put("device_token", "");
        Result.User user = api().login(params).toBlocking().first().getUser();
        Context c = RuntimeEnvironment.getApplication();
        PrefsUtil.putString(c, "login_token", user.getToken());
        PrefsUtil.putString(c, "phone_number", user.getPhoneNumber());
        PrefsUtil.putString(c, "user_id", user.getId().toString());
    }

    /** Restarts the stand-in server with its seed data (stubs/server-data.json) changed by edit. */
    protected void serveData(Consumer<JsonObject> edit) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(data);
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", file.getPath());
        try {
            server = StubServer.start();
        } finally {
            System.clearProperty("stub.data");
        }
    }

    /** A finger drag on the view by dy pixels (positive = pull down), as the touch screen sends it. */
    protected static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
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
