/*
 * Drives the launcher screen end to end against a local ad config server. Each test serves a
 * splash item list and a scene config, launches SplashActivity from the package's launch intent,
 * and reads which activity the app starts next. launchAndCloseAd and assertMainNext both consume
 * the application's queue of started intents, so they must run in launch order. tearDown stops the
 * server after every test.
 */
package com.tools.cleanmaster.ui.activity;

import android.app.Application;
import android.content.Intent;

import com.ad.config.AdTestServer;
import com.google.android.gms.ads.AdActivity;
import com.tools.app.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The splash ad as a user meets it: the launcher screen with a SPLASH config from the server. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    /**
     * Scene config with the splash switch on and a daily cap of 5; the disabled test passes its
     * own copy with switch 0.
     */
    private static final String ON = "{\"splash\":{\"switch\":1,\"max_daily\":5}}";

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void filledUnitShowsThePlaceholderThenMain() throws Exception {
        AdTestServer.serve("{\"splash\":[{\"source\":\"am\",\"type\":\"interstitial\",\"id\":\"splash-unit\"}]}", ON);
        // The expected text is the ad view's texts, each followed by "|": the title naming the
        // unit id, then the close label.
        assertEquals("Test Interstitial splash-unit|Close|", launchAndCloseAd());
        assertMainNext();
    }

    @Test
    public void emptyUnitFallsThroughToTheNextItem() throws Exception {
        AdTestServer.serve("{\"splash\":[{\"source\":\"am\",\"type\":\"interstitial\",\"id\":\"\"},"
                + "{\"source\":\"mp\",\"type\":\"interstitial\",\"id\":\"x\"},"
                + "{\"source\":\"am\",\"type\":\"interstitial\",\"id\":\"second\"}]}", ON);
        // The first item has an empty id and the second uses the "mp" source, so neither yields an
        // ad; the third, with id second, is the one shown.
        assertEquals("Test Interstitial second|Close|", launchAndCloseAd());
        assertMainNext();
        // every item empty: no ad, straight on to the main screen
        AdTestServer.serve("{\"splash\":[{\"source\":\"am\",\"type\":\"interstitial\",\"id\":\"\"}]}", ON);
        // No AdActivity is expected here, so launch is used instead of launchAndCloseAd.
        launch();
        assertMainNext();
    }

    @Test
    public void disabledSplashGoesStraightOn() throws Exception {
        AdTestServer.serve("{\"splash\":[{\"source\":\"am\",\"type\":\"interstitial\",\"id\":\"splash-unit\"}]}",
                "{\"splash\":{\"switch\":0,\"max_daily\":5}}");
        launch();
        assertMainNext();
    }

    private static void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Lets queued work run for 50 ms, so the splash's start of its next screen is recorded
        // before callers read the queue.
        AdTestServer.idle(50);
    }

    /** Launches the app, checks the ad screen is on top and closes it; returns the ad's texts. */
    private static String launchAndCloseAd() throws Exception {
        launch();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, next).setup();
        String text = AdTestServer.texts(ad.get().getWindow().getDecorView());
        assertNull("the splash waits while its ad is up", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ad.get().finish();
        // Running the ad activity through the rest of its lifecycle lets its close reach the
        // splash, which then starts the main screen during the following idle.
        ad.pause().stop().destroy();
        AdTestServer.idle(50);
        return text;
    }

    private static void assertMainNext() {
        // Consumes one entry of the started-intent queue; on an empty queue next is null and the
        // test fails there.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
