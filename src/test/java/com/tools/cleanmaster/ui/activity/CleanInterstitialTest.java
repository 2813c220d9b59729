/*
 * Drives a clean on the main screen against ad settings served by AdTestServer, then checks the
 * interstitial, the result card's ad and the interstitial's interval and daily cap. A 4 KB APK
 * gives the scan junk to find. The test waits for the clean button, clicks it and waits for
 * AdActivity. showAd and closeAd move between the two screens through their lifecycles. hourPassed
 * rewinds the stored show time so the one-hour interval can be crossed without waiting, and run
 * advances the main looper's clock.
 */
package com.tools.cleanmaster.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ad.config.AdSceneHolder;
import com.ad.config.AdTestServer;
import com.ad.config.AdPlacement;
import com.google.android.gms.ads.AdActivity;
import com.sportleewaawbhm3.fastcleaner.R;
import com.tools.app.TestServer;
import com.tools.cleanmaster.CleanApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ads after a clean on the main screen: the interstitial and the result page's loading-ad card. */
@RunWith(RobolectricTestRunner.class)
public class CleanInterstitialTest {

    @After
    public void tearDown() {
        // Stops the server that AdTestServer.serve may start, so the next test can bind the same
        // port.
        TestServer.stop();
    }

    @Test
    public void cleanShowsTheInterstitialOnceAndTheResultCardAd() throws Exception {
        // The first JSON maps each placement to its ad unit. The second sets the rules the later
        // assertions rely on: the interstitial is limited by a one-hour interval and two shows a
        // day, and the result card's banner allows nine.
        AdTestServer.serve("{\"home_trash_interstitial\":[{\"source\":\"am\",\"type\":\"interstitial\",\"id\":\"trash-unit\"}],"
                        + "\"home_trash_completed\":[{\"source\":\"am\",\"type\":\"banner\",\"id\":\"result-unit\"}]}",
                "{\"home_trash_interstitial\":{\"switch\":1,\"interval_hours\":1,\"max_daily\":2},"
                        + "\"home_trash_completed\":{\"switch\":1,\"max_daily\":9}}");
        Application app = RuntimeEnvironment.getApplication();
        // Any file ending in .apk under Download is counted as useless, which enables the clean
        // button once the scan finishes.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/old.apk");
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[4096]);
        out.close();
        // Without the storage permissions the scan would not reach the written file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView button = (TextView) main.get().findViewById(R.id.bottom_button);
        // Polls up to 300 steps of 100 ms, which is 30 s of looper time, until the scan ends and
        // the button is enabled.
        for (int i = 0; i < 300 && !button.isEnabled(); i++) {
            run(100);
        }
        button.performClick();
        Intent next = null;
        // The interstitial is started as a separate activity, so the test polls the application's
        // started-activity queue rather than the main screen.
        for (int i = 0; i < 300 && next == null; i++) {
            run(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AdActivity> ad = showAd(main, next);
        assertTrue(AdTestServer.texts(ad.get().getWindow().getDecorView()).contains("Test Interstitial trash-unit|"));
        closeAd(main, ad);
        // Three seconds of looper time let the result page load and show its card ad after the
        // user returns.
        run(3000);
        assertTrue("result card shows its ad", AdTestServer.texts(main.get().getWindow().getDecorView()).contains("Test Ad result-unit|"));
        // The result card's ad must be counted exactly once, even though the main screen was
        // paused and resumed around the interstitial.
        assertEquals("one display, one show", 1, app.getSharedPreferences("ad_config_pref", 0).getInt("home_trash_completed_show_count", 0));

        // the next clean within the interval loads no interstitial; an hour later it does, and
        // once shown (MainActivity shows it on msg_show_interstitial_advert) the daily cap of 2 is reached
        AdSceneHolder loader = ((CleanApplication) app).getAdManager().getAdLoader();
        // The interstitial was shown moments ago, which is inside the one-hour interval, so
        // loading is refused.
        assertFalse(loader.loadAd(AdPlacement.HOME_TRASH_INTERSTITIAL));
        hourPassed(app);
        assertTrue(loader.loadAd(AdPlacement.HOME_TRASH_INTERSTITIAL));
        ((CleanApplication) app).postMessage(R.id.msg_show_interstitial_advert);
        // One looper step delivers the posted message, and MainActivity then starts the already
        // loaded interstitial.
        run(100);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
        closeAd(main, showAd(main, next));
        hourPassed(app);
        // Two shows have now been made today, which reaches max_daily of 2, so loading fails even
        // though the interval has passed.
        assertFalse("past the daily cap", loader.loadAd(AdPlacement.HOME_TRASH_INTERSTITIAL));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static ActivityController<AdActivity> showAd(ActivityController<MainActivity> main, Intent intent) {
        // Pausing the main screen first follows the order in which a new activity comes to the
        // front.
        main.pause();
        return Robolectric.buildActivity(AdActivity.class, intent).setup();
    }

    /** The user closes the ad and is back on the main screen. */
    private static void closeAd(ActivityController<MainActivity> main, ActivityController<AdActivity> ad) {
        ad.get().finish();
        // Running the ad through pause, stop and destroy before resuming main gives the app the
        // same callbacks as a real close.
        ad.pause().stop().destroy();
        main.resume();
    }

    /** The last show was an hour earlier. */
    private static void hourPassed(Application app) {
        SharedPreferences prefs = app.getSharedPreferences("ad_config_pref", 0);
        String key = AdPlacement.HOME_TRASH_INTERSTITIAL.getKey() + "_show_time";
        // Subtracts 61 minutes, one more than the hour interval. If no time was stored, the
        // default 0 becomes a negative time, which is also in the past.
        prefs.edit().putLong(key, prefs.getLong(key, 0) - TimeUnit.MINUTES.toMillis(61)).commit();
    }

    private static void run(long ms) throws Exception {
        // A few real milliseconds let other threads make progress before the looper's clock is
        // moved forward by ms.
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
