/*
 * Exercises the start-up screens on Robolectric's paused main looper. It covers the splash's
 * timeout and its early exit once the ad SDK reports ready, the trigger screen's delayed close
 * button and its close on a loaded-ad message, and the main screen's double-back exit with a
 * one-time feedback dialog. Time moves only when the main looper is idled for given milliseconds.
 * Where work runs on real background threads, the loops mix Thread.sleep with short idles. Results
 * are read from the application's started-intent queue, the latest dialog and toast, and the app's
 * prefs and config toggles, and the local server is stopped after each test.
 */
package com.tools.cleanmaster.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ad.config.ConfirmDialog;
import com.ad.config.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tools.app.TestServer;
import com.tools.cleanmaster.CleanApplication;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import local.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Gives the splash test a fresh folder for the local server's files, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stopServer() {
        TestServer.stop();
    }

    private static void idle(long ms) {
        // Runs every main-looper task due within the next ms milliseconds and moves Robolectric's
        // clock forward by that amount.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Opens the screen up to resumed. Drawing frames moves Robolectric's clock, by far more while animations of
     * earlier tests still run, so the timeouts are checked before the first frame and after their time.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        // Unlike setup(), this chain leaves out postCreate and visible, so each test moves the
        // clock only through its own idle calls.
        return Robolectric.buildActivity(screen).create().start().resume().get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The ad config server does not answer while the splash is up: after 6 s the splash goes on. */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void splashGoesToMainAfterSixSecondsOrWhenTheSdkIsReady() throws Exception {
        // Holds every /ad/ request open until counted down, for at most 20 s, so the ad config
        // fetch cannot end during the first splash.
        final CountDownLatch answer = new CountDownLatch(1);
        LocalServer server = TestServer.start(tmp.newFolder());
        server.addHandler("/ad/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Once released, each request gets a 404 with an empty body, so the fetch ends
                // without any splash ad.
                LocalServer.send(exchange, 404, new byte[0]);
            }
        });
        CleanApplication app = (CleanApplication) RuntimeEnvironment.getApplication();
        SplashActivity splash = open(SplashActivity.class);
        assertNull(nextStarted());
        // 6100 ms is 100 ms past the 6 s timeout while the /ad/ handler is still blocked, so only
        // the timeout can have moved the splash on.
        idle(6100);
        assertFalse(app.isAdSdkReady());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The next splash goes on as soon as the SDK reports ready (the fetch ended, no splash ad).
        splash = open(SplashActivity.class);
        // The server thread answers in real time, so the loop sleeps 10 ms and idles the looper 1
        // ms per turn. At most 500 turns is about 5 s of wall time but only 0.5 s of looper time,
        // well short of the 6 s timeout, so a finish here comes from the SDK ready signal.
        answer.countDown();
        for (int i = 0; i < 500 && !splash.isFinishing(); i++) {
            Thread.sleep(10);
            idle(1);
        }
        assertTrue(app.isAdSdkReady());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void triggerShowsTheNoAdImageAndCloseAfterItsTimeout() {
        TriggerActivity trigger = open(TriggerActivity.class);
        ImageView close = (ImageView) trigger.findViewById(R.id.mCloseImageView);
        ImageView image = (ImageView) trigger.findViewById(R.id.mAdAnimationImageView);
        assertEquals(View.GONE, close.getVisibility());
        // 8100 ms takes the screen past the wait after which it shows its close button and the
        // no-ad background.
        idle(8100);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(R.drawable.bg_trigger_no_ad, shadowOf(image.getBackground()).getCreatedFromResId());
        close.performClick();
        assertTrue(trigger.isFinishing());

        // A loaded ad closes the wait screen at once.
        trigger = open(TriggerActivity.class);
        // The message goes through the application; idle(0) runs only tasks already due, which is
        // enough for the screen to finish at once.
        CleanApplication.getInstance().postMessage(R.id.msg_ad_trigger_loaded);
        idle(0);
        assertTrue(trigger.isFinishing());
    }

    /** The main screen after its start-up scan, back on its home page (back from the result shows it). */
    private static MainActivity mainOnHomePage() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 8 s after the perfect view has come (a cold machine's scan may take a while)
        for (int i = 0, shown = 0; shown < 40 && i < 300; i++) {
            idle(200);
            Thread.sleep(10);
            if (main.findViewById(R.id.lp_loading_card_perfect_rl).getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        // Back from the result page returns to the home page, where the tests' own back presses
        // start.
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_page_scan).getVisibility());
        return main;
    }

    @Test
    public void backTwiceAsksForFeedbackOnceThenExits() throws Exception {
        CleanApplication app = CleanApplication.getInstance();
        MainActivity main = mainOnHomePage();
        main.onBackPressed();
        assertEquals(app.getString(R.string.click_exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // With feedback never shown, the second back brings up the ConfirmDialog instead of
        // exiting.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertFalse(main.isFinishing());
        // Cancel: the app exits, and feedback is not asked again.
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertTrue(main.isFinishing());
        // The cancel records feedback as shown in the prefs, which is why the second run below
        // exits on a double back.
        assertTrue(app.getPrefs().isFeedbackShown());

        main = mainOnHomePage();
        // Taken before the presses, so its identity afterwards proves that no new dialog appeared.
        dialog = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(dialog == ShadowDialog.getLatestDialog());
    }

    @Test
    public void swipeOnExitsAtOnceAndFeedbackOkSendsTheMail() throws Exception {
        CleanApplication app = CleanApplication.getInstance();
        // With swipe enabled, the double back exits at once without any feedback dialog.
        app.getConfig().getToggles().setSwipeEnabled(true);
        MainActivity main = mainOnHomePage();
        Dialog before = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(before == ShadowDialog.getLatestDialog());

        app.getConfig().getToggles().setSwipeEnabled(false);
        main = mainOnHomePage();
        // Drains whatever the main screen started on its way, so the next read returns the mail
        // intent.
        while (nextStarted() != null) {
            continue;
        }
        main.onBackPressed();
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // OK on the feedback dialog starts a mailto SENDTO intent with the feedback subject, and
        // the main screen stays open.
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(app.getString(R.string.opda_global_feed), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(main.isFinishing());
        assertTrue(app.getPrefs().isFeedbackShown());
    }
}
