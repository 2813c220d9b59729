/*
 * Tests that full-screen placements served as a banner or as a native ad open their own
 * interstitial activity. Each ad must show its texts and close from its close button, and the ad
 * it showed must no longer be cached. The server's ad config sets up two placements, and the app
 * is initialised as though the user were in it. The shared helper then loads, shows, starts, reads
 * and closes each placement in turn.
 */
package com.tools.ad.adscene;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ad.config.AdSceneHolder;
import com.ad.config.AdTestServer;
import com.ad.config.AppInitializer;
import com.ad.config.AdPlacement;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A banner or native ad of a full-screen placement is shown full screen by its activity, and closes. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialActivityTest {

    @After
    public void tearDown() {
        // Stops the ad server that AdTestServer.serve started, so the next test starts without it.
        TestServer.stop();
    }

    @Test
    public void bannerAndNativeShowFullScreenAndClose() throws Exception {
        // The first JSON maps each placement to its ad units (source, type, unit id). The second
        // switches both placements on with a daily cap of 5.
        AdTestServer.serve("{\"back_home_interstitial\":[{\"source\":\"am\",\"type\":\"banner\",\"id\":\"banner-unit\"}],"
                        + "\"home_trash_interstitial\":[{\"source\":\"am\",\"type\":\"native\",\"id\":\"native-unit\"}]}",
                "{\"back_home_interstitial\":{\"switch\":1,\"max_daily\":5},\"home_trash_interstitial\":{\"switch\":1,\"max_daily\":5}}");
        AppInitializer.init(RuntimeEnvironment.getApplication()); // the user is in the app
        String text = showAndClose(AdPlacement.BACK_HOME_INTERSTITIAL, InterstitialOfBannerActivity.class, R.id.tv_close);
        // The texts come back joined by '|'. The pattern accepts a percentage of 89 to 99 before
        // "% users recommend", followed by the banner's test ad label.
        assertTrue(text, text.matches(".*(89|9\\d)% users recommend\\|Test Ad banner-unit\\|.*"));
        text = showAndClose(AdPlacement.HOME_TRASH_INTERSTITIAL, InterstitialOfNativeActivity.class, R.id.ad_card_close);
        assertTrue(text, text.contains("Placeholder ad for unit native-unit"));
    }

    /** Loads the placement and shows it as the screens do; returns the ad screen's texts after its close. */
    private static String showAndClose(AdPlacement placement, Class<? extends Activity> expected, int close) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSceneHolder scenes = ((CleanApplication) app).getSceneManager();
        // loadAd must accept the request; the ad itself arrives while the test server is idled
        // afterwards.
        assertTrue(scenes.loadAd(placement));
        AdTestServer.idle(50);
        // show() only queues the start of the ad activity; the next line takes that intent.
        assertTrue(scenes.getScene(placement).show());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The activity is built from the exact intent that show() sent, so it receives whatever
        // extras the scene attached.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(expected, intent).setup();
        AdTestServer.idle(50);
        // The texts are read before the close click, while the ad is still on screen.
        String texts = AdTestServer.texts(screen.get().getWindow().getDecorView());
        screen.get().findViewById(close).performClick();
        assertTrue(screen.get().isFinishing());
        // After the close the placement has no cached ad, so the next show needs a new load.
        assertNull("the shown ad is used up", scenes.getCachedAd(placement));
        return texts;
    }
}
