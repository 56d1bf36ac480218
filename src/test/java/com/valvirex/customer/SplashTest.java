/*
 * Checks how SplashActivity routes. A first run opens the intro, and a later run without an ad
 * goes home. A cached launch ad counts down from five seconds; it can be skipped, or tapped to
 * open its page above home. Back during the countdown leaves without going home. A denied
 * permission prompt still routes, and an unanswered one falls back home after 15 s. controller
 * holds the splash last built by startSplash, so a test can drive its lifecycle.
 */
package com.valvirex.customer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.sydsc.customer.R;
import com.valvirex.customer.util.PrefsUtil;
import com.valvirex.customer.web.NoticeWebViewActivity;
import com.valvirex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    private ActivityController<SplashActivity> controller;

    private SplashActivity startSplash() throws Exception {
        // setup and then settle, so the splash's first requests have come back.
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        return controller.get();
    }

    /** A later start (the intro was seen), after the splash of the start before has cached the launch ad. */
    private SplashActivity startWithCachedAd() throws Exception {
        grantPermissions();
        // a picture name of its own: Glide keeps, for the whole run, a load an earlier test left unfinished
        StubServer.setAd("launch_ad", "{\"type\": 0, \"pic\": \"launch" + System.nanoTime() + ".png\", \"url\": \"{base}/notify/view/1\"}");
        // Marks the intro as seen, so the splash routes home.
        SplashActivity.saveFirstInstall(RuntimeEnvironment.getApplication(), false);
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        next(first.get(), MainActivity.class);
        // Destroying the first splash keeps its timers from starting home again later in the test.
        first.pause().stop().destroy();
        // The ad is stored after home has started, so the test waits for the stored value.
        waitFor(() -> PrefsUtil.getString(RuntimeEnvironment.getApplication(), "ad_launch") != null);
        final SplashActivity splash = startSplash();
        // The countdown view becomes visible once the cached ad is shown.
        waitFor(() -> splash.findViewById(R.id.ad_count_down).getVisibility() == View.VISIBLE);
        return splash;
    }

    private int secondsShown(TextView countDown) {
        String text = countDown.getText().toString();
        assertTrue(text, text.startsWith("跳过 "));
        // The prefix is three characters including the space, so "跳过 5" gives 5.
        return Integer.parseInt(text.substring(3));
    }

    @Test
    public void firstRunOpensTheIntro() throws Exception {
        grantPermissions();
        SplashActivity splash = startSplash();
        assertTrue(splash.isFinishing());
        next(splash, CustomerWelcomeActivity.class);
    }

    @Test
    public void laterRunWithoutAdGoesHome() throws Exception {
        grantPermissions();
        // A null ad removes the launch ad from the server.
        StubServer.setAd("launch_ad", null);
        SplashActivity.saveFirstInstall(RuntimeEnvironment.getApplication(), false);
        SplashActivity splash = startSplash();
        assertTrue(splash.isFinishing());
        assertEquals(View.GONE, splash.findViewById(R.id.ad_count_down).getVisibility());
        next(splash, MainActivity.class);
        // the ad taken down stays down on the next start
        splash = startSplash();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void cachedLaunchAdCountsDownFiveSecondsThenGoesHome() throws Exception {
        SplashActivity splash = startWithCachedAd();
        TextView countDown = (TextView) splash.findViewById(R.id.ad_count_down);
        int first = secondsShown(countDown);
        // At least 4 allows for one tick having passed already.
        assertTrue(first >= 4);
        assertFalse(splash.isFinishing());
        idle(2000);
        // After 2 s the count has dropped by at least two, and no screen has started yet.
        assertTrue(secondsShown(countDown) <= first - 2);
        assertNull(nextStarted(splash));
        // About 5.1 s after the ad appeared, the splash has finished and started home.
        idle(3100);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // the 15 s fallback does not start home a second time
        idle(15000);
        // Nothing more is started after the full 15 s.
        assertNull(nextStarted(splash));
    }

    @Test
    public void launchAdSkipAndTap() throws Exception {
        SplashActivity splash = startWithCachedAd();
        // A click on the countdown skips it straight home.
        splash.findViewById(R.id.ad_count_down).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The countdown timer does not start home a second time.
        idle(6000);
        assertNull(nextStarted(splash));

        // This start shows the ad cached by the previous splash.
        final SplashActivity second = startSplash();
        waitFor(() -> second.findViewById(R.id.ad_count_down).getVisibility() == View.VISIBLE);
        second.findViewById(R.id.ad_img).performClick();
        assertTrue(second.isFinishing());
        // home, with the ad's page started last, above it
        Intent page = shadowOf(second).getNextStartedActivity();
        assertEquals(NoticeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/notify/view/1", page.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), nextStarted(second).getComponent().getClassName());
    }

    @Test
    public void backDuringTheAdCountdownLeavesWithoutGoingHome() throws Exception {
        SplashActivity splash = startWithCachedAd();
        splash.onBackPressed();
        // Lets a countdown tick run between the back press and the destroy.
        idle(1100);   // the exit runs before the screen is destroyed, and the countdown ticks in between
        controller.pause().stop().destroy();
        idle(6000);
        // Neither the countdown nor the fallback starts home after the back press.
        assertNull(nextStarted(splash));
    }

    /** The system's permission screen, as the splash asked for it. */
    private Intent permissionPrompt(SplashActivity splash) {
        // The runtime permission request is recorded as a startActivityForResult with the system's
        // request action.
        Intent ask = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        return ask;
    }

    @Test
    public void permissionPromptAsksAndADenialStillRoutes() throws Exception {
        // No permissions are granted, so the splash must ask.
        SplashActivity splash = startSplash();
        Intent ask = permissionPrompt(splash);
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Four permissions, in this order; camera is not asked.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), Arrays.asList(names));
        assertFalse(splash.isFinishing());
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Hands the result back as the system's screen would, with all four denied.
        shadowOf(splash).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
        settle();
        assertTrue(splash.isFinishing());
        // Still a first run, so the denial leads to the intro.
        next(splash, CustomerWelcomeActivity.class);
    }

    @Test
    public void unansweredPermissionPromptFallsBackHomeAfter15Seconds() throws Exception {
        // Not a first run, so the fallback target is home.
        SplashActivity.saveFirstInstall(RuntimeEnvironment.getApplication(), false);
        SplashActivity splash = startSplash();
        permissionPrompt(splash);
        idle(14000);
        // Nothing is started at 14 s; home starts only when the 15 s mark passes.
        assertNull(nextStarted(splash));
        idle(1000);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
