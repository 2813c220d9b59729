/*
 * Drives the charging screen through broadcasts and its settings screens. setUp serves a config
 * that turns the charging_screen placement on and waits until its controller reports enabled. Each
 * test taps the switch in ChargingSettingActivity, sends battery and power broadcasts, and checks
 * started intents, the SmartChargingActivity views and the saved switch state. The screen-on test
 * restarts ScreenOnMonitor and its related singletons on this test's application and counts
 * SmartChargingActivity launches per batch of battery broadcasts.
 */
package com.ad.config;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tools.app.TestServer;
import com.tools.cleanmaster.ui.activity.ChargingSettingActivity;
import com.tools.cleanmaster.ui.activity.SmartChargingActivity;
import com.tools.cleanmaster.ui.view.CircleProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The charging screen: power and battery broadcasts, its switch, its menu and the screen-on launch. */
@RunWith(RobolectricTestRunner.class)
public class ChargingScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server's config turns the charging-screen placement on.
        File data = tmp.newFolder();
        // An empty ad list with switch 1 enables the placement without any ad units.
        write(new File(data, "ad/config"), "{\"charging_screen\":[]}");
        write(new File(data, "ad/scene"), "{\"charging_screen\":{\"switch\":1}}");
        TestServer.start(data);
        // Fetched once the fetches begun at the app's start have ended.
        final AdRequestRegistry registry = AdRequestRegistry.getInstance();
        registry.whenFetched(new Runnable() {
            @Override
            public void run() {
                registry.refresh();
            }
        });
        // Polls up to 200 times at 25 ms, about five seconds; the assertion after the loop fails
        // setup if the placement never turns on.
        for (int i = 0; i < 200 && !AdPlacement.CHARGING_SCREEN.getController().isEnabled(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(AdPlacement.CHARGING_SCREEN.getController().isEnabled());
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void plugInWithSwitchOnOpensTheScreenWithTheBroadcastLevel() {
        tapChargingSwitch();
        // Level 45 of scale 50 is 90 percent, the value the battery view shows later.
        app.sendStickyBroadcast(battery(45, 50));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartChargingActivity.class.getName(), started.getComponent().getClassName());
        // A power-connected launch carries launch flag 0.
        assertEquals(0, started.getIntExtra("smart_charging_launch_flag", -1));
        // The screen is built from the started intent, so it reads the same extras.
        SmartChargingActivity screen = Robolectric.buildActivity(SmartChargingActivity.class, started).setup().get();
        idle();
        assertEquals(90, ((CircleProgress) screen.findViewById(R.id.battery_view)).getProgress());
    }

    @Test
    public void turningItOffFromTheScreensMenuKeepsItOff() {
        tapChargingSwitch();
        SmartChargingActivity screen = Robolectric.buildActivity(SmartChargingActivity.class).setup().get();
        // Opens the toolbar menu popup, then its setting item, which shows an AlertDialog.
        screen.findViewById(R.id.tool_menu).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_setting).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button turns the charging screen off and finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
        // Clears earlier launches, so only one from the next power broadcast could be seen.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        ChargingSettingActivity settings = Robolectric.buildActivity(ChargingSettingActivity.class).setup().get();
        ImageView icon = (ImageView) settings.findViewById(R.id.setting_switch);
        // A new settings screen reads the saved state, and its switch icon is the off drawable.
        assertEquals(R.drawable.item_switch_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Plugged below 90 %: no launch while the switch is off, then at most the daily limit, again on a new day. */
    @Test
    public void screenOnLaunchKeepsToTheSwitchAndTheDailyLimit() {
        // Sets trigger_interval to 0 before the monitor is rebuilt, so the five broadcasts below
        // are limited by the switch and the daily count.
        app.getSharedPreferences("screen_on_config", 0).edit().putLong("trigger_interval", 0).commit();
        // Singletons outlive a test's application: start the monitor on this one, as the app's start does.
        ScreenOnMonitor.getInstance(app).stop();
        ReflectionHelpers.setStaticField(ScreenOnMonitor.class, "instance", null);
        ReflectionHelpers.setStaticField(BatteryMonitor.class, "instance", null);
        ReflectionHelpers.setStaticField(ScreenOnConfig.class, "instance", null);
        ScreenOnMonitor.getInstance(app).start();
        // With the switch still off, two broadcasts start no charging screen.
        assertEquals(0, chargingLaunches(2));
        tapChargingSwitch();
        // Five broadcasts give three launches, the daily limit.
        assertEquals(3, chargingLaunches(5));
        // Writing a past day into day_change's last_day makes the next check see a new day, so
        // launches count again from zero.
        app.getSharedPreferences("day_change", 0).edit().putString("last_day", "20000101").commit();
        assertEquals(1, chargingLaunches(1));
    }

    private int chargingLaunches(int broadcasts) {
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < broadcasts; i++) {
            // Level 30 of scale 100 is 30 percent, below 90, while charging on AC.
            app.sendBroadcast(battery(30, 100));
            idle();
        }
        int count = 0;
        Intent next;
        // Drains every started intent and counts only SmartChargingActivity ones.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (SmartChargingActivity.class.getName().equals(next.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    private void tapChargingSwitch() {
        ChargingSettingActivity settings = Robolectric.buildActivity(ChargingSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_switch).performClick();
        // Clears intents the settings screen may have started, so tests count only later launches.
        shadowOf(app).clearNextStartedActivities();
    }

    private static Intent battery(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(File file, String text) throws Exception {
        // Creates the parent folder first, since FileWriter does not create missing directories.
        file.getParentFile().mkdirs();
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }
}
