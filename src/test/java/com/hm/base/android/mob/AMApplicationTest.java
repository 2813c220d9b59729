/*
 * Tests the application's startup, its message bus and its task runner under Robolectric, using
 * the one shared application and the local test server. Probe joins the bus as a screen and
 * records which test messages reach it, together with any screen already started by then. The task
 * test points requests at an absent server and then at a running one, feeding results back through
 * a listener. The await helper pumps the main looper until each task finishes. The @After hook
 * stops the server after every test, so no test finds a server left over from another.
 */
package com.hm.base.android.mob;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Message;

import com.ad.config.AdPayload;
import com.ad.config.ApiException;
import com.ad.config.R;
import com.ad.config.TaskResultListener;
import com.hm.adtools.AdToolsModule;
import com.hm.base.android.mob.task.mark.ATaskMark;
import com.hm.base.android.ui.AActivity;
import com.tools.ad.ADModule;
import com.tools.app.AppApplication;
import com.tools.app.TestServer;
import com.tools.app.task.mark.SubmitReferrerTaskMark;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import easy.weather.WeatherModule;
import local.server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AMApplicationTest {

    /**
     * Gives the task test an empty data directory for the local server, deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stopServer() {
        TestServer.stop();
    }

    /** A screen on the bus that notes the test's messages it gets, and which screen had been started by then. */
    public static class Probe extends AActivity<AMApplication> {
        /**
         * Entries have the form "<message id>><started class or null>", added in the order the
         * messages arrive.
         */
        final List<String> seen = new ArrayList<String>();

        @Override
        public void handleMessage(Message msg) {
            // Only the three message kinds the bus test posts are recorded, so other traffic on
            // the bus is ignored.
            if (msg.what == R.id.msg_ad_ga_record || msg.what == R.id.msg_ad_engine_outer_ad
                    || msg.what == R.id.msg_weather_open_detail) {
                // Peeking leaves the started intent queued, so each later message still sees the
                // same started screen.
                Intent started = shadowOf(app).peekNextStartedActivity();
                // When no activity has been started, the entry ends in ">null", as the bus test
                // expects for the weather message.
                seen.add(msg.what + ">" + (started == null ? null : started.getComponent().getClassName()));
            }
        }
    }

    @Test
    public void startBuildsTheModulesAndRunsTheHooks() {
        // Under Robolectric this object has already run its onCreate, so the modules and hooks it
        // checks were built at test start.
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getModule("ad_module") instanceof ADModule);
        assertTrue(app.getModule("weather_module") instanceof WeatherModule);
        assertTrue(app.getModule("adtools_module") instanceof AdToolsModule);
        // onStartup filled the request fields, onReferrerReady the locale: both after createComponent.
        assertEquals(Build.MODEL, app.getRequestParams().toMap().get("model"));
        // The device info must also have been initialised during startup.
        assertTrue(app.getDeviceInfo().isInitialized());
    }

    @Test
    public void busGoesToTheAppThenModulesThenScreensUntilConsumed() {
        AMApplication app = (AMApplication) RuntimeEnvironment.getApplication();
        // setup() runs the activity through create, start and resume, which puts the probe on the
        // bus before anything is posted.
        ActivityController<Probe> screen = Robolectric.buildActivity(Probe.class).setup();
        Probe probe = screen.get();
        // Consumed by the app (GA record), then by the ad module (outer event): no screen gets them.
        Message ga = Message.obtain();
        ga.what = R.id.msg_ad_ga_record;
        ga.obj = new AdPayload("fun", "click", "x");
        // postMessage only queues the message; nothing is delivered until the main looper is
        // idled.
        app.postMessage(ga);
        Message outer = Message.obtain();
        outer.what = R.id.msg_ad_engine_outer_ad;
        outer.obj = Intent.ACTION_USER_PRESENT;
        app.postMessage(outer);
        // Nobody consumes it (the ad module loads the weather ad): the probe sees it.
        app.postMessage(R.id.msg_weather_open_detail);
        // Running the main looper delivers all three queued messages in order.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry proves that the GA record and the outer event were consumed before any
        // screen saw them, and that no screen was started by the weather message.
        assertEquals(Collections.singletonList(R.id.msg_weather_open_detail + ">null"), probe.seen);
        // A closed screen leaves the bus.
        screen.pause().stop().destroy();
        app.postMessage(R.id.msg_weather_open_detail);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, probe.seen.size());
    }

    @Test
    public void taskResultsReachTheListenerAndTheApp() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        final List<Object> results = new ArrayList<Object>();
        TaskResultListener listener = new TaskResultListener() {
            @Override
            public void onTaskResult(ATaskMark mark, ApiException error, Object result) {
                results.add(error != null ? error : result);
            }
        };
        // No server: the error reaches the listener, the app keeps the referrer for a retry.
        TestServer.stop();
        // This stored referrer must survive the failed submit and be cleared by the successful
        // one.
        app.getPrefs().setReferrer("utm_source=a");
        SubmitReferrerTaskMark submit = referrerMark("utm_source=a b");
        app.runTask(submit, listener);
        await(submit);
        assertEquals(ATaskMark.STATUS_ERROR, submit.getTaskStatus());
        assertTrue(results.get(0) instanceof ApiException);
        assertEquals("utm_source=a", app.getPrefs().getReferrer());

        File data = tmp.newFolder();
        LocalServer server = TestServer.start(data);
        submit = referrerMark("utm_source=a b");
        app.runTask(submit, listener);
        await(submit);
        assertEquals(ATaskMark.STATUS_SUCCESS, submit.getTaskStatus());
        // The request parameters are form-encoded: "utm_source=a b" becomes "utm_source%3Da+b",
        // with '=' turned into %3D and the space into '+'.
        assertEquals(Collections.singletonList("referrer=utm_source%3Da+b"), server.getPosted("/referrer"));
        // After a successful submit the stored referrer is the empty string rather than the
        // earlier "utm_source=a".
        assertEquals("", app.getPrefs().getReferrer());

        // A GET whose answer is not 2xx fails; a 2xx answer is parsed into the result.
        ATaskMark missing = getMark("nothing/here");
        app.runTask(missing, listener);
        await(missing);
        // Index 2 is the third result: index 0 is the failed submit's error, index 1 the
        // successful submit's result, and index 2 this 404 error.
        assertTrue(((ApiException) results.get(2)).getMessage().contains("404"));
        // The server answers GET paths from files in its data directory, so writing "ping" makes
        // "ping" a 2xx answer with body "pong".
        Files.write(new File(data, "ping").toPath(), "pong".getBytes("UTF-8"));
        ATaskMark ping = getMark("ping");
        app.runTask(ping, listener);
        await(ping);
        assertEquals("pong", results.get(3));
    }

    private static SubmitReferrerTaskMark referrerMark(String referrer) {
        SubmitReferrerTaskMark mark = new SubmitReferrerTaskMark();
        // The referrer map becomes the POST body of the /referrer request checked above.
        mark.setRequestParams(Collections.singletonMap("referrer", referrer));
        return mark;
    }

    private static ATaskMark getMark(final String path) {
        // An anonymous mark that only overrides the path is enough for a GET request to that path.
        return new ATaskMark() {
            @Override
            public String getRequestPath() {
                return path;
            }
        };
    }

    /** Runs the main looper until the task's result has been delivered there. */
    private static void await(ATaskMark mark) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep each, roughly five seconds. The loop stops
        // once the status leaves STATUS_RUNNING, and it does not fail on timeout; the caller's
        // status asserts catch that case.
        for (int i = 0; i < 500 && mark.getTaskStatus() == ATaskMark.STATUS_RUNNING; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
