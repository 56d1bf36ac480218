/*
 * Base for Robolectric tests. Before each test it starts StubServer with its seed data, sends
 * RxJava's io work and Glide's loads through one counting thread pool, and turns ButterKnife
 * clicks back on. After each test it waits until that pool's count is back to zero. A class rule
 * fixes api.base.url once per run, before the app reads it. Helpers log in, place orders, reseed
 * the server, drag views and follow the activities a screen starts.
 */
package com.valvirex.customer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.ApiService;
import com.valvirex.customer.net.entity.order.Datum;
import com.valvirex.customer.net.entity.user.Result;
import com.valvirex.customer.util.EncryptUtil;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.stubserver.StubServer;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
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
        // Set once per JVM, so every test class shares the port the app has already read.
        if (System.getProperty("api.base.url") == null) {
            // Port 0 asks the system for a free port; the socket is closed at the end of the try,
            // leaving the port for the server to bind.
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("api.base.url", "http://127.0.0.1:" + socket.getLocalPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // The rule only sets the property and returns the test unchanged.
        return statement;
    };

    /**
     * Replaced whenever serveData restarts the server.
     */
    protected StubServer server;

    /** Background tasks handed out and not yet run to their end. */
    private static final AtomicInteger BUSY = new AtomicInteger();

    /**
     * The threads the app's requests (RxJava's io scheduler) and image loads (Glide) run on: each
     * answers on the main looper, so each task is counted until it has run.
     */
    private static final ThreadPoolExecutor BACKGROUND = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60,
            TimeUnit.SECONDS, new SynchronousQueue<>()) {
        @Override
        public void execute(Runnable task) {
            // Counted before it is handed over, so BUSY cannot read 0 while a task is submitted
            // but not yet started.
            BUSY.incrementAndGet();
            super.execute(task);
        }

        @Override
        protected void afterExecute(Runnable task, Throwable error) {
            // afterExecute also runs when the task throws, so the count always drops.
            BUSY.decrementAndGet();
        }
    };
    private static final rx.Scheduler IO = Schedulers.from(BACKGROUND);

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @Before
    public void countBackgroundWork() {
        // From here on, every Schedulers.io() call in the app returns the counting scheduler.
        RxJavaHooks.setOnIOScheduler(io -> IO);
        // Glide is configured once and then kept for the rest of the run.
        if (!Glide.isSetup()) {
            Glide.setup(new GlideBuilder(RuntimeEnvironment.getApplication())
                    .setResizeService(BACKGROUND).setDiskCacheService(BACKGROUND));
        }
    }

    /**
     * Robolectric clears the main looper after a test, but not the app's background threads: an
     * answer that came later would run in the next test's start. A test ends once all have come back.
     */
    @After
    public void finishBackgroundWork() throws Exception {
        settle();
    }

    /**
     * ButterKnife ignores clicks until a posted task runs on the main looper; a test that ended
     * right after a click drops that task, so clicks are enabled again before each test.
     */
    @Before
    public void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so no instance is passed.
        enabled.setBoolean(null, true);
    }

    /** The user allowed storage and location when the app asked. */
    protected void grantPermissions() {
        // Camera is granted too, beyond what the comment above names.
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
        // The password goes through EncryptUtil.encrypt, so the server receives the same form the
        // app sends.
        params.put("password", EncryptUtil.encrypt("123456"));
        params.put("device_token", "");
        // Blocks until the response arrives; a failed request throws here and fails the test.
        Result.User user = api().login(params).toBlocking().first().getUser();
        Context c = RuntimeEnvironment.getApplication();
        PrefsUtil.putString(c, "login_token", user.getToken());
        PrefsUtil.putString(c, "phone_number", user.getPhoneNumber());
        PrefsUtil.putString(c, "user_id", user.getId().toString());
    }

    /** Restarts the stand-in server with its seed data (stubs/server-data.json) changed by edit. */
    protected void serveData(Consumer<JsonObject> edit) throws Exception {
        // Path relative to the working directory the tests run in.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(data);
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Set only for this one start and cleared even if the start fails, so the next test's
        // @Before starts without it.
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
        // Presses at the centre, then makes ten moves 10 ms apart (dy 200 gives 20 px steps), then
        // lifts at t+120.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Lets the main looper and the app's background requests run until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall-clock time, because the background threads run in real time.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs every main-looper task due now, then checks; the 20 ms sleep gives the
            // background threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** Runs the main looper until the requests and image loads in flight have come back. */
    protected void settle() throws Exception {
        // Zero means no pool task is submitted or running; their posted answers run in waitFor's
        // looper idles.
        waitFor(() -> BUSY.get() == 0);
    }

    /** The next screen of this app the activity started (the system's screens skipped), or null. */
    protected static Intent nextStarted(Activity from) {
        Intent intent;
        do {
            // Intents without a component, such as the system's screens, are dropped; null once
            // none are left.
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /**
     * Waits for the next screen of this app the activity started, which must be of the given class,
     * and builds it as Android would.
     */
    protected <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) throws Exception {
        Intent[] intent = new Intent[1];
        // The array carries the intent taken inside the lambda back out of it.
        waitFor(() -> (intent[0] = nextStarted(from)) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        // Built from the started intent, so its extras reach the new screen.
        return Robolectric.buildActivity(expected, intent[0]).setup();
    }

    protected <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        return nextController(from, expected).get();
    }

    /** The home screen as the launcher opens it, with its first requests answered. */
    protected MainActivity startHome() throws Exception {
        // setup runs create, start and resume before waiting for the requests.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Runs the main looper as that much time passes. */
    protected static void idle(long millis) {
        // Advances the looper clock, so delayed posts such as countdown ticks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Two 宫保鸡丁 (12.50) from shop 1, delivered 1 km away (fee 3.00), as the checkout screen submits
     * them; the key, value pairs given replace form fields.
     */
    protected Datum placeOrder(String... fields) {
        Map<String, String> f = new HashMap<>();
        // Fetched by a separate request before each order.
        f.put("csrf_token", api().getCsrf().toBlocking().first().getCsrf());
        f.put("shop_id", "1");
        f.put("delivery_type", "0");
        f.put("location", "-37.8215,144.9655");
        f.put("location_text", "Queen St 1号");
        f.put("unit_no", "5");
        f.put("phone_number", "0412345678");
        f.put("delivery_time", "2030.01.01 18:30");
        f.put("remark", "少辣");
        f.put("user_coupon_id", "-1");
        f.put("items-0-item_id", "102");
        f.put("items-0-name", "宫保鸡丁");
        f.put("items-0-count", "2");
        // Pairs are key, value: placeOrder("shop_id", "2") orders from shop 2; an odd count
        // throws.
        for (int i = 0; i < fields.length; i += 2) f.put(fields[i], fields[i + 1]);
        return api().takeOrder(f).toBlocking().first().getOrder();
    }
}
