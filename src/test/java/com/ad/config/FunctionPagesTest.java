/*
 * Robolectric tests of the boost, cooler and battery function pages, with the RunningApps shadow
 * faking other apps' processes. setUp fills that fake world and sets memory info and a sticky
 * battery broadcast. A test usually taps a home-card shortcut on MainActivity and checks that it
 * starts FunctionPageGuideActivity for result 1000, with an "item_extea" extra naming the
 * function. It then opens that page with the same intent, advances the looper with RunningApps.run
 * and checks the screen texts and RunningApps.KILLED. minutesPass ages the stored done times in
 * "function_checker" and ScanPrefs. That decides whether a shortcut opens the plain function or
 * its "OVER" already-optimised variant.
 */
package com.ad.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.functionpage.CpuTempCurveView;
import com.tools.cleanmaster.ui.activity.CpuCoolActivity;
import com.tools.cleanmaster.ui.activity.FunctionPageGuideActivity;
import com.tools.cleanmaster.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Memory boost, CPU cooler and battery saver with other apps running in the host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.class)
public class FunctionPagesTest {

    private static final String MAIL = "com.example.mail";
    private static final String GAME = "com.example.game";
    /**
     * Set in setUp before each test from Robolectric's application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the fake apps and the KILLED list left by an earlier test.
        RunningApps.reset();
        // The sizes are in units where 120 * 1024 is expected to show as "120 MB".
        RunningApps.start(MAIL, "Mail", 101, 120 * 1024, false);
        RunningApps.start(GAME, "Game", 102, 200 * 1024, false);
        // A second process for Game: its 200 * 1024 plus 100 * 1024 is why the boost test expects
        // "Game\n300 MB".
        RunningApps.process(GAME, 103, 100 * 1024);
        // Phone is the only app started with true, and the boost test expects it never listed.
        RunningApps.start("com.android.phone", "Phone", 104, 50 * 1024, true);
        // This app's own process. With Phone left out, the boost total is expected to be 120 + 300
        // = "420MB", so this process is not counted either.
        RunningApps.process(app.getPackageName(), 105, 80 * 1024);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB in total and 1L << 30 is 1 GiB available.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Level 74 on a scale of 200 is why the battery test expects "37%".
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 74);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 200);
        // BatteryManager reports temperature in tenths of a degree Celsius, so 412 is the 41.2 the
        // cooler test reads back.
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 412);
        // Being sticky, the broadcast is still returned to receivers registered after it was sent.
        app.sendStickyBroadcast(battery);
    }

    private MainActivity homePage() {
        // setup runs create, start and resume, so the home cards exist before the message is
        // posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Posts the message with no delay; the 500 ms of looper time below lets it be handled
        // before a shortcut is tapped.
        CleanApplication.getInstance().postMessageDelayed(R.id.msg_show_first_page_scan, 0);
        RunningApps.run(500);
        return main;
    }

    /** Taps a home-card shortcut and returns the page it opened for result 1000. */
    private ShadowActivity.IntentForResult tap(MainActivity main, int shortcut) {
        main.findViewById(shortcut).performClick();
        // Takes the next activity started for result from the shadow, so each call consumes
        // exactly one start.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        assertEquals(FunctionPageGuideActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private static Activity open(Intent intent) {
        // setup takes the page through create, start and resume with the given intent, so it reads
        // the intent's "item_extea" just as it would after a real tap.
        return Robolectric.buildActivity(FunctionPageGuideActivity.class, intent).setup().get();
    }

    private static List<String> texts(Activity page) {
        // Entries are compared whole below, so a row's lines appear as one entry such as
        // "Game\n300 MB".
        return RunningApps.texts(page.getWindow().getDecorView());
    }

    /**
     * Covers the full boost flow from the home shortcut: listed sizes, total, kill order, the
     * result text and the result code.
     */
    @Test
    public void boostListsTheOtherAppsWithTheirMemoryAndEndsThem() {
        MainActivity main = homePage();
        ShadowActivity.IntentForResult started = tap(main, R.id.function_item_booster);
        assertEquals("BOOSTER", started.intent.getStringExtra("item_extea"));
        Activity page = open(started.intent);
        // Five seconds of looper time for the page's scan of running apps to finish.
        RunningApps.run(5000);
        List<String> shown = texts(page);
        // The summary uses "420MB" with no space, while the row lines below use "300 MB" with a
        // space.
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.function_booster_over_msg, "420MB")));
        assertTrue(shown.toString(), shown.contains("Game\n300 MB") && shown.contains("Mail\n120 MB"));
        assertFalse(shown.toString().contains("Phone\n"));

        page.findViewById(R.id.function_page_action).performClick();
        RunningApps.run(3000);
        // KILLED must hold exactly Game and then Mail, in that order; Phone and this app are never
        // killed.
        assertEquals(Arrays.asList(GAME, MAIL), RunningApps.KILLED);
        assertTrue(texts(page).contains(app.getString(R.string.function_result_booster)));
        // RESULT_OK is what the home page gets back for request 1000.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /** The app keeps wall-clock times: minutes pass by moving the stored done and cooled times back. */
    private void minutesPass(double minutes) {
        // For example, 4 minutes is 240,000 ms and 1.1 minutes is 66,000 ms.
        long ms = (long) (minutes * 60 * 1000);
        SharedPreferences done = app.getSharedPreferences("function_checker", Context.MODE_PRIVATE);
        // Every entry in "function_checker" must be a long, because getLong throws
        // ClassCastException on any other stored type.
        for (String key : done.getAll().keySet()) {
            // commit writes each key before the next loop step, so the page reads the aged times
            // at once.
            done.edit().putLong(key, done.getLong(key, 0) - ms).commit();
        }
        // The cooler's stored time is aged by the same amount, so both clocks stay in step.
        ScanPrefs.setSavedTime(ScanPrefs.getSavedTime() - ms);
    }

    /**
     * All three are marked done and 4 minutes pass, still inside the five-minute window, so each
     * shortcut should route to its OVER item.
     */
    @Test
    public void withinFiveMinutesEachFunctionRunsItsAlreadyOptimisedPage() {
        FunctionChecker.markDone(app, FunctionItem.BOOSTEROVER);
        FunctionChecker.markDone(app, FunctionItem.BATTERYOVER);
        FunctionChecker.markDone(app, FunctionItem.CPUOVER);
        minutesPass(4);
        MainActivity main = homePage();
        // The four arrays are read in parallel by index: booster, CPU, then battery.
        String[] items = {"BOOSTEROVER", "CPUOVER", "BATTERYOVER"};
        int[] shortcuts = {R.id.function_item_booster, R.id.function_item_cpu, R.id.function_item_battery};
        int[] messages = {R.id.function_booster_notification, R.id.cpucool_scan_notification,
                R.id.battery_state_scan_notification};
        int[] normal = {R.string.function_booster_normal_text, R.string.function_cpucool_scan_normaltext,
                R.string.battery_sharpdec_state_normal_msg};
        for (int i = 0; i < 3; i++) {
            ShadowActivity.IntentForResult started = tap(main, shortcuts[i]);
            assertEquals(items[i], started.intent.getStringExtra("item_extea"));
            Activity page = open(started.intent);
            RunningApps.run(3000);
            // Each OVER page shows its function's normal text in its own message view.
            assertEquals(app.getString(normal[i]), ((TextView) page.findViewById(messages[i])).getText().toString());
            assertTrue(texts(page).contains(app.getString(R.string.function_result_optimized)));
        }
        // No OVER page kills anything.
        assertTrue(RunningApps.KILLED.isEmpty());

        // each run marked its function done again
        minutesPass(5);
        // After 5 more minutes from the re-marking, plus the test's real elapsed time, each
        // shortcut sends its plain item again.
        assertEquals("BOOSTER", tap(main, R.id.function_item_booster).intent.getStringExtra("item_extea"));
        assertEquals("CPUCOOL", tap(main, R.id.function_item_cpu).intent.getStringExtra("item_extea"));
        assertEquals("BATTERY", tap(main, R.id.function_item_battery).intent.getStringExtra("item_extea"));
    }

    /**
     * The cooler's temperature, its selected-app kill, and the remembered reading inside five
     * minutes.
     */
    @Test
    public void coolerShowsTheRegistryTemperatureAndKeepsItFiveMinutes() {
        // Built directly, without the guide page, so the first reading has no earlier cooling
        // stored.
        Activity page = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        RunningApps.run(5000);
        UsageMonitor monitor = (UsageMonitor) ComponentRegistry.getInstance().get(UsageMonitor.class);
        // 412 tenths from the sticky broadcast gives 41.2, within a tolerance of 0.01.
        assertEquals(41.2, monitor.getPrimary(), 0.01);
        CpuTempCurveView curve = (CpuTempCurveView) page.findViewById(R.id.cpucool_details_view);
        // the battery's 41.2 degrees plus the registry's CPU load share (2 to 5 degrees)
        assertTrue(curve.getCurrentTemp() >= 43 && curve.getCurrentTemp() <= 46);
        ListView list = (ListView) page.findViewById(R.id.cpucool_details_lv);
        // Two rows, Game and Mail: Phone and this app are left out.
        assertEquals(2, list.getChildCount());
        assertTrue(texts(page).contains(app.getString(R.string.function_cpucool_detail_title, "2")));

        // Rows start ticked and a click unticks one, so unticking row 1 (Mail) leaves only Game to
        // be killed.
        list.getChildAt(1).performClick();
        page.findViewById(R.id.cpucool_bottom_btn).performClick();
        RunningApps.run(5000);
        assertEquals(Collections.singletonList(GAME), RunningApps.KILLED);
        assertTrue(texts(page).contains(app.getString(R.string.function_result_cpu)));

        minutesPass(4);
        // Four minutes after cooling, the cooler is not ready again yet.
        assertFalse(FunctionChecker.isCpuReady(app));
        Intent again = new Intent(app, FunctionPageGuideActivity.class).putExtra("item_extea", "CPUCOOL");
        Activity remembered = open(again);
        RunningApps.run(5000);
        // Inside the window the guide page expects exactly 41, the battery reading without the 2
        // to 5 degree load share.
        assertEquals(41, ((CpuTempCurveView) remembered.findViewById(R.id.cpucool_details_view)).getCurrentTemp());

        // Adding 1.1 minutes makes 5.1 in total, just past the five-minute window.
        minutesPass(1.1);
        assertTrue(FunctionChecker.isCpuReady(app));
        Activity fresh = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        RunningApps.run(5000);
        int temp = ((CpuTempCurveView) fresh.findViewById(R.id.cpucool_details_view)).getCurrentTemp();
        // A fresh page after the window adds the load share again, so the reading is back in the
        // 43 to 46 range.
        assertTrue(temp >= 43 && temp <= 46);
    }

    /**
     * The battery page's level, its app count, and the kill of only the apps left ticked.
     */
    @Test
    public void batteryShowsTheGivenLevelAndSavesTheSelectedApps() {
        Activity page = open(new Intent(app, FunctionPageGuideActivity.class).putExtra("item_extea", "BATTERY"));
        RunningApps.run(5000);
        // 74 of a scale of 200 gives 37%, exposed as the level view's content description.
        assertEquals("37%", page.findViewById(R.id.battery_state_scan).getContentDescription());
        // "2" is the count of listed apps: Mail and Game.
        assertTrue(texts(page).contains(app.getString(R.string.function_battery_overtext, "2")));

        // The details entry is found by its text because it is reached through its label, not by
        // id.
        RunningApps.find(page.getWindow().getDecorView(), app.getString(R.string.common_details)).performClick();
        RunningApps.run(500);
        ListView list = (ListView) page.findViewById(R.id.run_apps_details_lv);
        assertEquals(2, list.getChildCount());
        // Unticks row 0 (Game), so only Mail is expected to be killed.
        list.getChildAt(0).performClick();
        page.findViewById(R.id.battery_bottom_btn).performClick();
        RunningApps.run(3000);
        assertEquals(Collections.singletonList(MAIL), RunningApps.KILLED);
        assertTrue(texts(page).contains(app.getString(R.string.function_result_battery)));
        // Saving marks the battery function done, so it is not ready right after.
        assertFalse(FunctionChecker.isReady(app, FunctionItem.BATTERY));
    }

    /**
     * With no fake apps at all, the boost page should finish by itself and still mark the boost as
     * done.
     */
    @Test
    public void withNothingRunningThePageEndsByItselfAndCountsAsDone() {
        RunningApps.reset();
        Activity page = open(new Intent(app, FunctionPageGuideActivity.class).putExtra("item_extea", "BOOSTER"));
        // 2.5 s is enough for the empty scan to end without any tap.
        RunningApps.run(2500);
        assertEquals(View.GONE, page.findViewById(R.id.function_page_action).getVisibility());
        assertTrue(texts(page).contains(app.getString(R.string.function_result_booster)));
        // BOOSTEROVER not being ready shows the empty run still counted as done.
        assertFalse(FunctionChecker.isReady(app, FunctionItem.BOOSTEROVER));
    }

    /**
     * Leaving a cooler page and then unticking every app on a new one should kill nothing and
     * leave the cooler ready.
     */
    @Test
    public void coolingNothingKillsNothingAndStartsNoWindow() {
        // a cooler page left with back, its apps still ticked, no longer takes part
        ActivityController<CpuCoolActivity> left = Robolectric.buildActivity(CpuCoolActivity.class).setup();
        RunningApps.run(5000);
        // The first page is torn down after its own scan, with its rows still ticked.
        left.pause().stop().destroy();
        Activity page = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        RunningApps.run(5000);
        ListView list = (ListView) page.findViewById(R.id.cpucool_details_lv);
        // Both rows start ticked, so these two clicks leave nothing selected.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        page.findViewById(R.id.cpucool_bottom_btn).performClick();
        RunningApps.run(5000);
        assertTrue(RunningApps.KILLED.isEmpty());
        assertTrue(texts(page).contains(app.getString(R.string.function_result_cpu)));
        // Cooling nothing starts no five-minute window, so the cooler stays ready.
        assertTrue(FunctionChecker.isCpuReady(app));
    }
}
