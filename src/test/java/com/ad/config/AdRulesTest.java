/*
 * Checks the ad placements against configs served from a temporary directory. Each test serves an
 * ad config and a scene config through AdTestServer, then drives controllers, activities and
 * broadcasts and checks the outcome through shared preferences, EventTracker log lines and started
 * intents. setUp initialises the app before each test and tearDown stops TestServer, so each test
 * starts the server itself through AdTestServer.serve. Time rules are tested by rewriting stored
 * timestamps and the package's firstInstallTime rather than by waiting.
 */
package com.ad.config;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdActivity;
import com.tools.app.TestServer;
import com.tools.cleanmaster.ui.activity.AboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the ad jobs rest on: limits, waterfall, config cache and refresh, background exit ad. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    /**
     * One hour in milliseconds; the delay, interval and daily-window cases are all set up as
     * multiples of it.
     */
    private static final long HOUR = 3600000L;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
    }

    @After
    public void tearDown() {
        // Each test starts the server through serve, so it is stopped after each one.
        TestServer.stop();
    }

    @Test
    public void limitsFollowSwitchDelayAfterInstallAndTheDailyWindow() throws Exception {
        // The cpu placement has switch 0; the boost placement has switch 1, a one-hour delay after
        // install, a one-hour interval and at most two shows a day.
        AdTestServer.serve("{\"home_boost_interstitial\":[{\"source\":\"am\",\"type\":\"banner\",\"id\":\"u\"}],"
                        + "\"home_cpu_interstitial\":[{\"source\":\"am\",\"type\":\"banner\",\"id\":\"u\"}]}",
                "{\"home_boost_interstitial\":{\"switch\":1,\"delay_hours\":1,\"interval_hours\":1,\"max_daily\":2},"
                        + "\"home_cpu_interstitial\":{\"switch\":0,\"max_daily\":2}}");
        MediationAdController off = AdPlacement.HOME_CPU_INTERSTITIAL.getController();
        assertFalse(off.isEnabled());
        assertFalse(off.loadAd());

        MediationAdController boost = AdPlacement.HOME_BOOST_INTERSTITIAL.getController();
        // Installed 30 minutes ago, still inside the one-hour delay_hours, so loading is refused.
        installedAgo(HOUR / 2);
        assertFalse("within the delay after install", boost.loadAd());
        // Two hours since install clears the delay; with no shows recorded the placement is ready.
        installedAgo(2 * HOUR);
        assertTrue(boost.isReadyToShow());

        // two shows today, the last two hours ago: the cap holds until the day's window has passed
        SharedPreferences prefs = app.getSharedPreferences("ad_config_pref", 0);
        long now = System.currentTimeMillis();
        // begin_time marks the start of the daily window: 20 hours ago is inside 24, so a count of
        // 2 equals max_daily 2 and loading is refused.
        prefs.edit().putInt("home_boost_interstitial_show_count", 2).putLong("home_boost_interstitial_show_time", now - 2 * HOUR)
                .putLong("home_boost_interstitial_begin_time", now - 20 * HOUR).commit();
        assertFalse("daily cap", boost.loadAd());
        // A window start 25 hours back is over a day old, so loadAd begins a new day and resets
        // the stored count to 0.
        prefs.edit().putLong("home_boost_interstitial_begin_time", now - 25 * HOUR).commit();
        assertTrue("a new day", boost.loadAd());
        assertEquals(0, prefs.getInt("home_boost_interstitial_show_count", -1));
    }

    @Test
    public void waterfallTriesItemsInOrderUntilOneLoads() throws Exception {
        // The weather waterfall lists an fb native item, an am interstitial with an empty id, then
        // banners b1 and b2; the boost list puts an ft reward item before an am interstitial.
        AdTestServer.serve("{\"weather_full_screen\":[{\"source\":\"fb\",\"type\":\"native\",\"id\":\"f\"},"
                        + "{\"source\":\"am\",\"type\":\"interstitial\",\"id\":\"\"},{\"source\":\"am\",\"type\":\"banner\",\"id\":\"b1\"},"
                        + "{\"source\":\"am\",\"type\":\"banner\",\"id\":\"b2\"}],"
                        + "\"home_boost_interstitial\":[{\"source\":\"ft\",\"type\":\"reward\",\"id\":\"r\"},"
                        + "{\"source\":\"am\",\"type\":\"interstitial\",\"id\":\"i\"}]}",
                "{\"weather_full_screen\":{\"switch\":1,\"max_daily\":9},\"home_boost_interstitial\":{\"switch\":1,\"max_daily\":9}}");
        ShadowLog.clear();
        MediationAdController weather = AdPlacement.WEATHER_FULL_SCREEN.getController();
        assertTrue(weather.loadAd());
        // idle sleeps briefly and then runs the main looper, so the load callbacks are delivered
        // before the checks.
        AdTestServer.idle(20);
        // b1 loads, so b2 is never requested; the two items before it each log a request and a
        // failure.
        assertEquals("weather_full_screen_b1", weather.getAdId());
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventTracker.TAG)) {
            events.add(item.msg.replace("weather_full_screen_", ""));
        }
        assertEquals("[ad/request/FB_NATIVE, ad/failed/FB_NATIVE, ad/request/AM_INTERSTITIAL, "
                + "ad/failed/AM_INTERSTITIAL, ad/request/AM_BANNER, ad/loaded/AM_BANNER]", events.toString());

        // in-app ads wait for a screen in front; the failed reward then hands on to the interstitial
        MediationAdController boost = AdPlacement.HOME_BOOST_INTERSTITIAL.getController();
        // loadAd accepts, yet with no activity in front no ad is current.
        assertTrue(boost.loadAd());
        AdTestServer.idle(20);
        assertNull(boost.getCurrentAd());
        // Starting an activity puts a screen in front; after idling the reward item has failed and
        // interstitial i is the loaded unit.
        Robolectric.buildActivity(AboutActivity.class).setup();
        AdTestServer.idle(20);
        assertEquals("home_boost_interstitial_i", boost.getAdId());
    }

    @Test
    public void configIsCachedAndRefreshed() throws Exception {
        // The first serve caches config a; the files are then rewritten to b without a fetch, so
        // the registry holds a while the server offers b.
        File dir = AdTestServer.serve(splash("a"), "{}");
        AdRequestRegistry registry = AdRequestRegistry.getInstance();
        AdTestServer.write(dir, splash("b"), "{}");
        // With a recent refresh, neither loadAdConfig(false) nor the screen-off broadcast replaces
        // the cached a.
        registry.loadAdConfig(false);
        screenOff();
        assertEquals("a fresh cache is kept", "a", unit());

        // Moving last_refresh three hours back makes the cache older than the two-hour limit the
        // next screen-off checks.
        app.getSharedPreferences("ad_request_registry", 0).edit()
                .putLong("last_refresh", System.currentTimeMillis() - 3 * HOUR).commit();
        screenOff();
        assertEquals("refreshed at screen off after 2 h", "b", unit());

        AdTestServer.write(dir, splash("c"), "{}");
        // A new channel marks the cache stale, so loadAdConfig(false) fetches c although
        // last_refresh is recent.
        registry.setChannel("other_channel");
        registry.loadAdConfig(false);
        waitFetched();
        assertEquals("a new channel makes it stale", "c", unit());

        // With the config file deleted the fetch fails, and the registry keeps the last good
        // config c.
        new File(dir, "ad/config").delete();
        AdTestServer.fetch();
        assertEquals("a failed fetch keeps the cache", "c", unit());
    }

    @Test
    public void backgroundExitAdShowsUnlessTheScreenComesBackFirst() throws Exception {
        AdTestServer.serve("{\"back_ground\":[{\"source\":\"am\",\"type\":\"interstitial\",\"id\":\"bg-unit\"}]}",
                "{\"back_ground\":{\"switch\":1,\"max_daily\":5}}");
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        // Stopping the only visible activity sends the app to the background, which loads the exit
        // ad and starts it as an AdActivity.
        about.pause().stop();
        AdTestServer.idle(20);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, next).setup();
        ad.get().finish();
        ad.pause().stop().destroy();
        about.restart().resume();
        // to the background again, and back before the ad has loaded
        about.pause().stop().restart().resume();
        AdTestServer.idle(20);
        assertNull(shadowOf(app).getNextStartedActivity());
        // the skip covered that return only: the next Home shows the ad held since
        about.pause().stop();
        AdTestServer.idle(20);
        assertEquals(AdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backgroundBannerShowsInTheOverlayWindowUntilItsCloseTap() throws Exception {
        AdTestServer.serve("{\"back_ground\":[{\"source\":\"am\",\"type\":\"banner\",\"id\":\"bg-banner\"}]}",
                "{\"back_ground\":{\"switch\":1,\"max_daily\":5}}");
        // Overlay permission lets the banner be added as a window through the window manager.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowLog.clear();
        Robolectric.buildActivity(AboutActivity.class).setup().pause().stop();
        AdTestServer.idle(20);
        // Lets main-looper posts delayed by up to 100 ms run before the window list is read.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View window = windows.getViews().get(windows.getViews().size() - 1);
        // texts joins visible TextViews with '|' separators; on failure the message shows every
        // text found.
        assertTrue(AdTestServer.texts(window), AdTestServer.texts(window).contains("Test Ad bg-banner|"));
        assertEquals(1, app.getSharedPreferences("ad_config_pref", 0).getInt("back_ground_show_count", 0));
        window.findViewById(R.id.tv_close).performClick();
        AdTestServer.idle(20);
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventTracker.TAG)) {
            events.add(item.msg);
        }
        assertEquals("[ad/request/AM_BANNER, ad/loaded/AM_BANNER, ad/show/AM_BANNER, ad/close/AM_BANNER]",
                events.toString().replace("back_ground_", ""));
    }

    /**
     * Builds an ad config whose splash placement is one am interstitial with the given unit id.
     */
    private static String splash(String unit) {
        return "{\"splash\":[{\"source\":\"am\",\"type\":\"interstitial\",\"id\":\"" + unit + "\"}]}";
    }

    private static String unit() {
        // The unit id of the registry's current splash config tells which written config it came
        // from: a, b or c.
        return ((AdmobInterstitialItem) AdRequestRegistry.getInstance().getConfig("splash").getAds().get(0)).getUnitId();
    }

    private void screenOff() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AdTestServer.idle(20);
        waitFetched();
    }

    /**
     * Polls up to 500 times at about 20 ms each, around ten seconds; on timeout it returns quietly
     * and leaves the assertion to fail.
     */
    private static void waitFetched() throws Exception {
        final boolean[] done = {false};
        AdRequestRegistry.getInstance().whenFetched(new Runnable() {
            @Override
            public void run() {
                done[0] = true;
            }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            AdTestServer.idle(20);
        }
    }

    private void installedAgo(long ms) {
        // Backdates firstInstallTime in the shadow package info, so the install delay is tested
        // without waiting.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - ms;
    }
}
