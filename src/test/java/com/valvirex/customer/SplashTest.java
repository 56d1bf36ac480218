package com.valvirex.customer;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class SplashTest extends AppTestBase {

    @Test
    public void firstRunOpensTheIntro() throws Exception {
        grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        assertTrue(splash.isFinishing());
        next(splash, CustomerWelcomeActivity.class);
    }
}
