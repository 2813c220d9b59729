/*
 * Drives AutoCleanSettingActivity and checks the auto-clean alarm through ShadowAlarmManager.
 * Clicking the cache and memory rows and picking a frequency set or cancel the alarm, and sending
 * the alarm's PendingIntent runs a TrashScanner scan that deletes this app's external cache files.
 * setUp clears the scanner and database singletons and builds a fresh screen before each test. The
 * helpers fire the alarm, write sized cache files, poll for the scan result and read screen texts.
 */
package com.ad.config;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tools.cleanmaster.ui.activity.AutoCleanSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auto clean: its switches and frequency drive the alarm; the alarm's run cleans app caches. */
@RunWith(RobolectricTestRunner.class)
public class AutoCleanTest {
    private static final long HOUR = 3600000L;
    private Application app;
    private ShadowAlarmManager alarms;
    private AutoCleanSettingActivity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Singletons outlive a test's application: the scan and its rules start on this one.
        ReflectionHelpers.setStaticField(TrashScanner.class, "instance", null);
        ReflectionHelpers.setStaticField(TrashDatabase.class, "sInstance", null);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        screen = Robolectric.buildActivity(AutoCleanSettingActivity.class).setup().get();
    }

    @Test
    public void switchesSetTheAlarmAtTheIntervalAndBothOffCancelIt() {
        // Turning the cache switch on while both are off schedules one auto-clean alarm repeating
        // every 24 hours, the default frequency.
        screen.findViewById(R.id.auto_cache_row).performClick();
        List<ShadowAlarmManager.ScheduledAlarm> set = autoCleanAlarms();
        assertEquals(1, set.size());
        assertEquals(24 * HOUR, set.get(0).interval);
        assertEquals("Every day", text(R.id.frequency_value));
        // With memory on, turning cache off keeps the alarm; it is cancelled only once both
        // switches are off.
        screen.findViewById(R.id.auto_memory_row).performClick();
        screen.findViewById(R.id.auto_cache_row).performClick();
        assertEquals(1, autoCleanAlarms().size());
        screen.findViewById(R.id.auto_memory_row).performClick();
        assertTrue(autoCleanAlarms().isEmpty());
    }

    @Test
    public void theAlarmsRunDeletesAppCacheAndTheScreenShowsTheTotals() throws Exception {
        // Two files of 3000 and 5000 bytes, so the run should report 3000 + 5000 = 8000 bytes
        // cleaned.
        File cache = appCache(3000, 5000);
        screen.findViewById(R.id.auto_cache_row).performClick();
        fireAlarm();
        waitGone(cache);
        // On the first run the last and total cleaned both equal 8000, as SizeFormatter writes it.
        assertEquals(SizeFormatter.format(8000), text(R.id.last_cleaned_value));
        assertEquals(SizeFormatter.format(8000), text(R.id.total_cleaned_value));
    }

    /** Each choice is pre-checked next time, saved, used as the alarm's interval and shown. */
    @Test
    public void frequencyDialogChoicesBecomeTheAlarmInterval() {
        screen.findViewById(R.id.auto_cache_row).performClick();
        int[] ids = {R.id.frequency_6hour, R.id.frequency_12hour, R.id.frequency_1day,
                R.id.frequency_3day, R.id.frequency_7day};
        int[] hours = {6, 12, 24, 72, 168};
        String[] shown = {"Every 6 hours", "Every 12 hours", "Every day", "Every 3 days", "Every 7 days"};
        int checked = R.id.frequency_1day;
        for (int i = 0; i < ids.length; i++) {
            screen.findViewById(R.id.frequency_row).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // From the second round on, this checks that the previous choice was saved: the
            // checked radio is the one picked last round.
            assertEquals(checked, ((RadioGroup) dialog.findViewById(R.id.frequency_radio_group)).getCheckedRadioButtonId());
            dialog.findViewById(ids[i]).performClick();
            // Running the looper lets the dialog close and the alarm be reset before the checks.
            idle();
            assertFalse(dialog.isShowing());
            // For example 6 hours becomes 6 × 3600000 = 21600000 ms as the alarm interval.
            assertEquals(hours[i] * HOUR, autoCleanAlarms().get(0).interval);
            assertEquals(shown[i], text(R.id.frequency_value));
            checked = ids[i];
        }
    }

    /** The run cleans only with the cache switch on and the battery not low unless charging. */
    @Test
    public void theRunKeepsToItsConditions() throws Exception {
        File cache = appCache(1000);
        // Memory alone keeps the alarm set, yet the run does not scan, so no result exists.
        screen.findViewById(R.id.auto_memory_row).performClick();
        fireAlarm();
        assertNull(TrashScanner.getInstance().getResult());
        screen.findViewById(R.id.auto_cache_row).performClick();
        // A sticky battery broadcast at level 10 of scale 100, unplugged, is low battery, so no
        // scan runs and the file remains.
        app.sendStickyBroadcast(battery(10, 0));
        fireAlarm();
        assertNull(TrashScanner.getInstance().getResult());
        assertTrue(cache.exists());
        // The same level while plugged into AC passes the check, and the file is deleted.
        app.sendStickyBroadcast(battery(10, BatteryManager.BATTERY_PLUGGED_AC));
        fireAlarm();
        waitGone(cache);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> autoCleanAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> list = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms are told apart by the action of the intent saved in their PendingIntent; only
            // ACTION_AUTO_CLEAN ones count.
            if (AppConstants.ACTION_AUTO_CLEAN.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                list.add(alarm);
            }
        }
        return list;
    }

    private void fireAlarm() throws Exception {
        // Sending the first auto-clean alarm's PendingIntent runs what the alarm would trigger;
        // get(0) throws if none is scheduled.
        autoCleanAlarms().get(0).operation.send();
        idle();
    }

    /** Files in this app's own cache folder on external storage, which the rules name. */
    private File appCache(int... sizes) throws Exception {
        // Android/data/<package>/cache under external storage, created if absent.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/cache");
        dir.mkdirs();
        for (int i = 0; i < sizes.length; i++) {
            // Files are named part0.tmp, part1.tmp and so on, each filled with zero bytes up to
            // the given size.
            FileOutputStream out = new FileOutputStream(new File(dir, "part" + i + ".tmp"));
            out.write(new byte[sizes[i]]);
            out.close();
        }
        return dir;
    }

    /** Waits for the scan's end, when its clean has run and told the screen. */
    private static void waitGone(File file) throws Exception {
        // getResult(true) is polled up to 400 times at 25 ms, about ten seconds; the looper then
        // runs so the screen receives its update.
        for (int i = 0; i < 400 && TrashScanner.getInstance().getResult(true) == null; i++) {
            Thread.sleep(25);
        }
        idle();
        assertFalse(file.exists());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Intent battery(int level, int plugged) {
        // A scale of 100 makes the level a percentage; plugged 0 means running on battery.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
