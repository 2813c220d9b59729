/*
 * Tests the app component's background jobs against the local test server, reading their effects
 * through the events EventTracker logs to ShadowLog and through SharedPreferences. A "next start"
 * is simulated by attaching a new AppApplication to the current base context, so it sees the same
 * preferences. Because AdRequestRegistry is a static singleton, newProcess clears it before and
 * after each test, so config fetches never leak between tests. The tests wait with settle, which
 * pumps the main looper for a set time, and with waitFor, which pumps until a condition holds or
 * ten seconds pass.
 */
package com.tools.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import com.ad.config.AdPayload;
import com.ad.config.AdRequestRegistry;
import com.ad.config.EventTracker;
import com.sportleewaawbhm3.fastcleaner.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import local.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app component's jobs: referrer submit and retry, develop mode, server user info, GA records, AppsFlyer, AppMonitor. */
@RunWith(RobolectricTestRunner.class)
public class AppComponentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Query strings of the ad config fetches the server got. */
    private final List<String> configQueries = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        newProcess(); // no config fetch of an earlier test's app is left running
        settle(300); // this start's config fetch (no server) has ended
    }

    @After
    public void tearDown() {
        TestServer.stop();
        System.clearProperty("appsflyer.conversion");
        System.clearProperty("appsflyer.attribution");
        newProcess();
    }

    @Test
    public void referrerIsSubmittedAndAFailedSubmitIsRetriedAtTheNextStart() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // Delivers the install referrer as the store's broadcast would, addressed to this package
        // only.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=shop&utm_campaign=spring"));
        settle(800); // no server yet: the submit fails
        // The referrer event is logged once, even though the submit that follows fails.
        assertEquals(1, count("data/referrer/utm_source=shop&utm_campaign=spring"));
        assertEquals(1, count("data/new_install/d801783c"));
        assertEquals("utm_source=shop&utm_campaign=spring", app.getPrefs().getReferrer());
        // Kept so the resubmission can be checked to carry the original receive time rather than a
        // new one.
        long received = app.getPrefs().getReferrerTime();

        final LocalServer server = TestServer.start(tmp.newFolder());
        // The new start finds the stored referrer and submits it again, this time to a running
        // server.
        final AppApplication next = restart();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A successful submit clears the stored referrer, so an empty value marks the
                // retry as done.
                return next.getPrefs().getReferrer().isEmpty();
            }
        });
        List<String> posted = server.getPosted("/referrer");
        assertEquals(1, posted.size());
        // In the posted body '=' is encoded as %3D and '&' as %26, so the whole referrer travels
        // as a single parameter value.
        assertTrue(posted.get(0), posted.get(0).contains("referrer=utm_source%3Dshop%26utm_campaign%3Dspring"));
        assertTrue(posted.get(0), posted.get(0).contains("referrer_time=" + received));

        // A third start with the referrer already cleared must post nothing, which keeps the
        // posted list at one entry.
        restart();
        settle(500);
        assertEquals(1, server.getPosted("/referrer").size());
    }

    @Test
    public void developModeMessageTurnsDevelopModeOnForTheNextStart() throws Exception {
        recordConfigFetches();
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // Forces a config fetch whose query shows the current develop flag, expected to be 0 here.
        AdRequestRegistry.getInstance().refresh();
        waitForFetch("develop=0");

        // The message must be handled on the main looper before the new process starts, so the
        // flag is already stored by then.
        app.postMessage(R.id.msg_cleaner_develop_mode_enable);
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the earlier develop=0 query so that only fetches from the new start are matched.
        configQueries.clear();
        // Without clearing the singleton, the restart would reuse the old registry and might not
        // fetch again.
        newProcess();
        restart();
        waitForFetch("develop=1");
    }

    @Test
    public void serverUserInfoIsTrackedOnce() throws Exception {
        File data = tmp.newFolder();
        // The server answers /ad/config with this file, whose user block carries the true-user and
        // reinstall info.
        write(new File(data, "ad/config"),
                "{\"user\":{\"source\":\"organic\",\"true_user_info\":\"tu-1\",\"reinstall_info\":\"ri-1\"}}");
        TestServer.start(data);
        AdRequestRegistry.getInstance().refresh();
        // Both events must arrive once from the first fetch, before a second fetch is triggered.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("user/trueUserInfo/tu-1") == 1 && count("user/reinstall_check_info/ri-1") == 1;
            }
        });
        // A second fetch with the same info must not track the events again.
        AdRequestRegistry.getInstance().refresh();
        settle(800);
        assertEquals(1, count("user/trueUserInfo/tu-1"));
        assertEquals(1, count("user/reinstall_check_info/ri-1"));

        // With the adtools module off, new true-user info is not reported.
        RuntimeEnvironment.getApplication().getSharedPreferences("adtools_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("enabled", false).commit();
        // The new config has a new true-user value; with the adtools settings flag off it must not
        // be logged.
        write(new File(data, "ad/config"), "{\"user\":{\"true_user_info\":\"tu-2\"}}");
        AdRequestRegistry.getInstance().refresh();
        settle(800);
        assertEquals(0, count("user/trueUserInfo/tu-2"));
    }

    @Test
    public void gaRecordMessagesAreTrackedAndConsumed() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        Message msg = Message.obtain();
        msg.what = R.id.msg_ad_ga_record;
        msg.obj = new AdPayload("ad", "show", "landing_NATIVE");
        app.postMessage(msg);
        shadowOf(Looper.getMainLooper()).idle();
        // The category, action and label of the payload are logged joined by '/'.
        assertEquals(1, count("ad/show/landing_NATIVE"));

        Message timed = Message.obtain();
        timed.what = R.id.msg_ad_ga_record;
        // This payload has a fourth value, 0, which is logged as a fourth path part.
        timed.obj = new AdPayload("scan", "done", "junk", 0);
        // Calling the handler directly runs it synchronously, so the consumed marker can be
        // checked straight away.
        app.onHandleMessage(timed);
        assertEquals(1, count("scan/done/junk/0"));
        // arg1 set to msg_mob_message_end is how the handler marks the message as consumed.
        assertEquals(R.id.msg_mob_message_end, timed.arg1);
    }

    @Test
    public void appsFlyerConversionSetsTheChannelAndIsStored() throws Exception {
        recordConfigFetches();
        File conversion = tmp.newFile("conversion.properties");
        write(conversion, "campaign=promo_d801783c_abc_v2\nis_first_launch=true\n");
        File attribution = tmp.newFile("attribution.properties");
        write(attribution, "af_dp=cleaner://home\n");
        System.setProperty("appsflyer.conversion", conversion.getPath());
        System.setProperty("appsflyer.attribution", attribution.getPath());
        restart(); // the data comes while the start's config fetch runs
        // From the campaign "promo_d801783c_abc_v2", the config fetch is expected to carry
        // channel=abc.
        waitForFetch("channel=abc");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0);
        String data = prefs.getString("conversion_data", "");
        assertTrue(data, data.contains("campaign=promo_d801783c_abc_v2"));
        // The event name embeds the whole stored conversion string after "data/af_install/".
        assertEquals(1, count("data/af_install/" + data));
        // The attribution data is stored as the text form of a map holding its one key.
        assertEquals("{af_dp=cleaner://home}", prefs.getString("attribution_data", null));
    }

    @Test
    public void installedPackageIsRecordedByAppMonitor() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Space Game";
        info.firstInstallTime = 1234L;
        // The package must exist in the package manager before the broadcast, so the monitor can
        // read its label and install time.
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        String entry = app.getSharedPreferences("app_monitor", 0).getString("com.example.game", "");
        // The stored entry starts with the action, the label and the first install time, separated
        // by '|'.
        assertTrue(entry, entry.startsWith(Intent.ACTION_PACKAGE_ADDED + "|Space Game|1234|"));
    }

    /** The next start of the app: a new Application on the same data, as the framework starts it. */
    private static AppApplication restart() {
        AppApplication next = new AppApplication();
        // Application.attach is not public, so it is called by reflection. The shared base context
        // gives the new app the same files and preferences.
        ReflectionHelpers.callInstanceMethod(Application.class, next, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        next.onCreate();
        return next;
    }

    /** A new process starts with a new config registry. */
    private static void newProcess() {
        // The next getInstance call then builds a new registry, as a new process would.
        ReflectionHelpers.setStaticField(AdRequestRegistry.class, "instance", null);
    }

    private void recordConfigFetches() throws Exception {
        LocalServer server = TestServer.start(tmp.newFolder());
        // Every config fetch is answered with 404 and an empty body, so it fails but its query is
        // still recorded.
        server.addHandler("/ad/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Server threads add to the list while the test thread reads it, so both sides
                // lock on the list.
                synchronized (configQueries) {
                    configQueries.add(exchange.getRequestURI().getRawQuery());
                }
                LocalServer.send(exchange, 404, new byte[0]);
            }
        });
    }

    /** Waits for a config fetch with that query parameter. */
    private void waitForFetch(final String part) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (configQueries) {
                    for (String query : configQueries) {
                        // Wrapping both sides in '&' matches whole parameters only: "develop=1"
                        // matches "a=2&develop=1" but not "develop=10" or "xdevelop=1".
                        if (("&" + query + "&").contains("&" + part + "&")) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        });
    }

    private static int count(String event) {
        int n = 0;
        // Only exact matches count, so "ad/show/x" does not count log lines such as "ad/show/x/0".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventTracker.TAG)) {
            n += item.msg.equals(event) ? 1 : 0;
        }
        return n;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Each check is followed by about 20 ms of settling; the test fails once ten seconds pass
        // without the condition holding.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            settle(20);
        }
    }

    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The do-while idles at least once, even when ms is zero.
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }

    private static void write(File file, String text) throws IOException {
        // Creates missing parent folders, such as "ad" for "ad/config".
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}
