/*
 * Runs the app from SplashActivity through up to six screens, saving a PNG of each. For each
 * screen it runs the main looper for ten simulated seconds, with short real sleeps so background
 * answers can arrive, and then draws the window. It takes the next activity started anywhere in
 * the application, destroys the current one if it is finishing, and builds the next one from that
 * intent. NATIVE graphics mode lets drawing produce real pixels.
 */
package com.valvirex.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stand-in server, launches the launcher activity through App
 * as Android would, lets the main looper run, follows each activity the app starts and saves a PNG of
 * each screen under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        grantPermissions();
        File dir = new File("target/screens");
        dir.mkdirs();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Stops after six screens, or earlier once a screen starts nothing.
        for (int screen = 1; controller != null && screen <= 6; screen++) {
            // 20 steps of 500 ms give 10 s of looper time; 20 sleeps of 50 ms give the background
            // threads 1 s of real time.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
            }
            Activity activity = controller.get();
            save(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // Asked of the application, so a start from any activity is seen.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only a finishing screen is destroyed; one still running stays alive underneath.
            if (next != null && activity.isFinishing()) {
                controller.pause().stop().destroy();
            }
            // The class comes from the intent's component name, and asSubclass checks that it is
            // an Activity.
            controller = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        }
    }

    private void save(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
