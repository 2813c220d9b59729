/*
 * Drives the scene-card notification end to end under Robolectric. setUp points CpuSampler at a
 * temporary stat file, sets memory and battery readings and lets the start's CPU round end; each
 * test then loads the landing ad through TestServer, changes one reading, triggers a round by
 * broadcast, alarm or screen switch, and inspects the card inflated from the notification's
 * RemoteViews. Work hops between the main looper and the scheduler's own work looper, so idle
 * drains both in turns, and advance moves the main looper's clock. Private statics are read and
 * cleared by reflection because Robolectric keeps them from test to test.
 */
package com.ad.config;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tools.ad.ADModule;
import com.tools.app.TestServer;
import com.tools.cleanmaster.receiver.ScenePeriodTaskReceiver;
import com.tools.cleanmaster.receiver.SceneScreenSwitchReceiver;
import com.tools.cleanmaster.ui.activity.CpuCoolActivity;
import com.tools.cleanmaster.ui.activity.LandingPageGuideActivity;
import com.tools.cleanmaster.ui.activity.SceneEmptyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scene cards (notification 1024) from real readings: a fake /proc/stat, memory, battery
 * broadcasts and per-app traffic; posted by the scheduler's rounds, the period alarm and the screen
 * switches, and opened by a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SceneNotificationTest.UidTraffic.class)
public class SceneNotificationTest {

    /**
     * Used as the running or installed app, always with uid 10101.
     */
    private static final String GAME = "com.example.game";

    private Application app;
    private File stat;
    /**
     * Running counters of the stat file: cpuRound adds to them, so every write shows larger
     * counters than the last and the load comes from the increments.
     */
    private long statTotal;
    private long statIdle;
    private SceneTaskScheduler scheduler;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stat = File.createTempFile("stat", "");
        // The first sample reads zero counters.
        writeStat(0, 0);
        CpuSampler.statFile = stat.getPath();
        // The traffic map is static and outlives the previous test.
        UidTraffic.bytes.clear();
        // 25% used keeps the memory card out of tests that are not about it.
        memory(25);
        Object started = field(null, SceneTaskScheduler.class, "instance");
        // An instance tied to another Application was left by another test class; otherwise the
        // app under this test must already have started one.
        if (started != null && field(started, SceneTaskScheduler.class, "application") != app) {
            resetScene(); // left by another test class
        } else {
            assertNotNull("the app starts the scene scheduler", started);
        }
        scheduler = SceneTaskScheduler.getInstance();
        // 80%, unplugged, 30.0 °C: no battery or cooler card.
        battery(80, 0, 300);
        advance(Duration.ofSeconds(16)); // the start's CPU round ends: no load, no card
    }

    @After
    public void tearDown() throws Exception {
        // The ad server goes first; the scene statics are cleared last, after the real stat path
        // is restored and the temporary file deleted.
        TestServer.stop();
        CpuSampler.statFile = "/proc/stat";
        stat.delete();
        resetScene();
    }

    /** Robolectric keeps statics across tests: the next app starts its own scene system. */
    private void resetScene() throws Exception {
        Object old = field(null, SceneTaskScheduler.class, "instance");
        if (old != null) {
            ((Handler) field(old, SceneTaskScheduler.class, "workHandler")).getLooper().quit();
        }
        for (Class<?> c : new Class<?>[]{SceneTaskScheduler.class, ScenePeriodTaskReceiver.class,
                SceneScreenSwitchReceiver.class, SceneMonitor.class, BatteryMonitor.class}) {
            setField(c, "instance", null);
        }
        ScanManager.instance = null;
        // Clearing initialized lets the next test's application initialize again.
        setField(AppInitializer.class, "initialized", false);
    }

    @Test
    public void cpuRoundPostsTheOverloadCardOverHalfLoadWithARunningApp() throws Exception {
        landingAdLoaded();
        // 75% load, but with no running app there is no card.
        cpuRound(75);
        assertNull("no running app", card());
        runningApp(GAME, 10101);
        // 30% is under half load.
        cpuRound(30);
        assertNull(card());
        cpuRound(75);
        View card = card();
        // One running app gives the count 1.
        assertEquals("1 apps are using too much CPU", text(card, R.id.notification_title));
        assertEquals("5%", text(card, R.id.notification_icon_text));
        Intent target = tap(LandingPageGuideActivity.class);
        assertEquals(CardData.BG_CPU_OVERLOAD.id, target.getIntExtra(LandingPageGuideActivity.EXTRA_SCENE_TYPE, 0));
        assertEquals(95, target.getIntExtra("com.optimizer.module.scene.scenevalue", 0));
    }

    @Test
    public void memoryCardOverSixtyPercentThenTheNextCardWaitsForTheLandingInterval() throws Exception {
        landingAdLoaded();
        memory(50);
        // 50% used is under the threshold.
        periodAlarm();
        assertNull(card());
        memory(75);
        periodAlarm();
        assertEquals("Memory is 85% used", text(card(), R.id.notification_title));
        assertEquals(CardData.BG_MEM_OVERLOAD.id,
                tap(LandingPageGuideActivity.class).getIntExtra(LandingPageGuideActivity.EXTRA_SCENE_TYPE, 0));

        // Scene work pauses: the period alarm is gone and its broadcast no longer heard.
        battery(15, 0, 300);
        assertNull(alarm(ScenePeriodTaskReceiver.ACTION_PERIOD_TASK));
        // Limited to the app's package, like the alarm's own broadcast.
        app.sendBroadcast(new Intent(ScenePeriodTaskReceiver.ACTION_PERIOD_TASK).setPackage(app.getPackageName()));
        idle();
        // Still the memory card: no battery card, although the level is 15%.
        assertEquals("Memory is 85% used", text(card(), R.id.notification_title));

        // The restart alarm comes after the landing interval (1 h in the config).
        ShadowAlarmManager.ScheduledAlarm restart = alarm(AppConstants.PACKAGE_NAME + ".action_scene_task_restart");
        long wait = restart.getTriggerAtMs() - System.currentTimeMillis();
        // One hour is 3600000 ms; the lower bound leaves 10 s for time spent since the alarm was
        // set.
        assertTrue(String.valueOf(wait), wait > 3590000L && wait <= 3600000L);
        advance(Duration.ofHours(1));
        // the landing limiter counts on the wall clock, which the test host can't move
        ADModule.get().getModuleFactory().getConfigPrefs()
                .putLongValue("landing_show_time", System.currentTimeMillis() - 3601000L);
        // The restart alarm resumes scene work; the next period round then sees 15% unplugged.
        fire(restart);
        periodAlarm();
        assertEquals("Battery is running low", text(card(), R.id.notification_title));
    }

    @Test
    public void batteryLowCardOnlyOnBatteryAtTwentyOrLess() throws Exception {
        landingAdLoaded();
        // 21% is just above the threshold.
        battery(21, 0, 300);
        periodAlarm();
        // 15% but plugged into AC.
        battery(15, BatteryManager.BATTERY_PLUGGED_AC, 300);
        periodAlarm();
        assertNull(card());
        // 15% on battery: the only case that posts.
        battery(15, 0, 300);
        periodAlarm();
        assertEquals("Battery is running low", text(card(), R.id.notification_title));
        assertEquals(CardData.BATTERY_LOW.id,
                tap(LandingPageGuideActivity.class).getIntExtra(LandingPageGuideActivity.EXTRA_SCENE_TYPE, 0));
    }

    @Test
    public void cpuCoolerCardFromTheCoolerValueOpensTheCooler() throws Exception {
        landingAdLoaded();
        // Temperatures are in tenths: 350 is 35.0 °C.
        battery(80, 0, 350);
        periodAlarm();
        assertNull("35 C + 2", card());
        // 450 is 45.0 °C.
        battery(80, 0, 450);
        periodAlarm();
        assertEquals("CPU is hot: some apps keep it busy", text(card(), R.id.notification_title));
        tap(CpuCoolActivity.class);
    }

    @Test
    public void screenOnAfterASharpBatteryDropPostsTheDropCard() throws Exception {
        landingAdLoaded();
        // 3 points in 30 min, 6 per hour.
        screenOffOn(80, 77, Duration.ofMinutes(30));
        // 7 points in 2 h, 3.5 per hour.
        screenOffOn(77, 70, Duration.ofHours(2));
        assertNull("3 points, then 7 in 2 h", card());
        // 8 points in 30 min, 16 per hour, posts the drop card.
        screenOffOn(70, 62, Duration.ofMinutes(30));
        View card = card();
        assertEquals("Battery dropped fast while the screen was off", text(card, R.id.notification_title));
        assertEquals("Optimize", text(card, R.id.notification_button));
        assertEquals(CardData.BAT_SHARPDEC.id,
                tap(LandingPageGuideActivity.class).getIntExtra(LandingPageGuideActivity.EXTRA_SCENE_TYPE, 0));
    }

    @Test
    public void screenOnAfterHeavyTrafficPostsTheNetworkCardWhichGoesWithTheApp() throws Exception {
        landingAdLoaded();
        installedApp(GAME, 10101);
        UidTraffic.bytes.put(10101, 1000L);
        screen(Intent.ACTION_SCREEN_OFF);
        // 500 KiB received while the screen was off.
        UidTraffic.bytes.put(10101, 1000L + 500 * 1024);
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(card());
        screen(Intent.ACTION_SCREEN_OFF);
        // 5000000 - 513000 = 4487000 bytes, about 4.3 MiB, received while off.
        UidTraffic.bytes.put(10101, 5000000L);
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals("Check", text(card(), R.id.notification_button));
        Intent target = tap(LandingPageGuideActivity.class);
        assertEquals(CardData.NETFRQ_SCREENOFF.id, target.getIntExtra(LandingPageGuideActivity.EXTRA_SCENE_TYPE, 0));
        // The network card carries the package of the app that used the traffic.
        assertEquals(GAME, target.getStringExtra("pkg"));

        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + GAME));
        app.sendBroadcast(removed);
        idle();
        // Removing the package also takes the card away.
        assertNull(notification());
    }

    @Test
    public void noCardWithoutTheLoadedLandingAdOrWithNotificationsOff() throws Exception {
        // No landing ad has been loaded yet.
        battery(15, 0, 300);
        periodAlarm();
        assertNull("no landing ad", card());
        landingAdLoaded();
        // Notifications switched off for the app.
        shadowOf(notificationManager()).setNotificationsEnabled(false);
        periodAlarm();
        assertNull("notifications off", notification());
        shadowOf(notificationManager()).setNotificationsEnabled(true);
        periodAlarm();
        assertEquals("Battery is running low", text(card(), R.id.notification_title));
    }

    // ---- readings ----

    private void writeStat(long total, long idle) throws Exception {
        statTotal = total;
        statIdle = idle;
        // The cpu line puts total - idle in the first field and idle in the fourth, so its fields
        // add up to total; e.g. (1000, 250) writes "cpu  750 0 0 250 0 0 0 0". A cpu0 line
        // follows.
        Files.write(stat.toPath(), ("cpu  " + (total - idle) + " 0 0 " + idle + " 0 0 0 0\ncpu0 1 0 0 1\n").getBytes());
    }

    /** One CPU round (the scheduler's own broadcast), with both counted samples at the load. */
    private void cpuRound(int load) throws Exception {
        // The same action the scheduler uses to start its own CPU rounds.
        app.sendBroadcast(new Intent(AppConstants.PACKAGE_NAME + ".action.cputask"));
        idle(); // first sample
        for (int i = 0; i < 3; i++) {
            // Each step adds 1000 jiffies with 10 * (100 - load) idle; at load 75 that is 250
            // idle, so 750 / 1000 = 75% busy.
            writeStat(statTotal + 1000, statIdle + 10 * (100 - load));
            // Each write is followed by 5 s of looper time, so the samples taken during the round
            // read the new counters.
            advance(Duration.ofSeconds(5));
        }
    }

    private void memory(int usedPercent) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 4000 MiB in bytes; at 25% used availMem is 3000 MiB.
        info.totalMem = 4000L << 20;
        info.availMem = info.totalMem * (100 - usedPercent) / 100;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private void battery(int level, int plugged, int tenthsCelsius) throws Exception {
        // Scale 100 makes the level a percentage; the temperature is in tenths of a degree.
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius);
        // Sticky, so readers asking for the current battery state get this intent as well as live
        // receivers.
        app.sendStickyBroadcast(intent);
        idle();
    }

    private void screenOffOn(int levelOff, int levelOn, Duration off) throws Exception {
        // The level before the screen goes off is the starting point of the drop.
        battery(levelOff, 0, 300);
        screen(Intent.ACTION_SCREEN_OFF);
        // The lower level is set while the screen is off, before the off time passes.
        battery(levelOn, 0, 300);
        advance(off);
        screen(Intent.ACTION_SCREEN_ON);
    }

    private void screen(String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        idle();
    }

    private void installedApp(String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void runningApp(String pkg, int uid) {
        installedApp(pkg, uid);
        // setProcesses replaces the whole list: this app becomes the only running process.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 4242, new String[]{pkg});
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** Per-app traffic counters, which Robolectric does not keep. */
    @Implements(TrafficStats.class)
    public static class UidTraffic extends ShadowTrafficStats {
        /**
         * Received bytes per uid, shared by all tests and cleared in setUp.
         */
        static final Map<Integer, Long> bytes = new HashMap<Integer, Long>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            Long b = bytes.get(uid);
            // An unknown uid has received nothing.
            return b == null ? 0 : b;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            // Sent bytes are always 0, so only received bytes count toward traffic.
            return 0;
        }
    }

    // ---- the app's ad, alarms, notification and tap ----

    /** The stand-in server gives a LANDING placement (1 h interval); the ad module loads its ad. */
    private void landingAdLoaded() throws Exception {
        setField(AdRequestRegistry.class, "instance", null); // may hold an earlier test's unfinished fetch
        // A fresh directory per call, holding the config and scene files TestServer serves.
        File dir = Files.createTempDirectory("ads").toFile();
        new File(dir, "ad").mkdirs();
        Files.write(new File(dir, "ad/config").toPath(),
                "{\"landing\":[{\"source\":\"am_new\",\"type\":\"native\",\"id\":\"landing-unit\"}]}".getBytes());
        Files.write(new File(dir, "ad/scene").toPath(),
                "{\"landing\":{\"switch\":1,\"interval_hours\":1,\"max_daily\":5}}".getBytes());
        TestServer.start(dir);
        ADModule.get().startSdk();
        MediationAdController landing = ADModule.get().getAdController().getLoader(AdPlacement.LANDING);
        // At most 500 steps of 20 ms real sleep and 100 ms of looper time, about 10 s of real
        // time, before the assertion fails.
        for (int i = 0; i < 500 && !landing.isReady(AdPlacement.LANDING.getController().getAdId()); i++) {
            step();
        }
        assertTrue("landing ad", landing.isReady(AdPlacement.LANDING.getController().getAdId()));
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms without a PendingIntent operation are skipped; the first whose saved intent
            // has the action is returned.
            if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Delivers the alarm's intent now, regardless of its trigger time.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        idle();
    }

    private void periodAlarm() throws Exception {
        fire(alarm(ScenePeriodTaskReceiver.ACTION_PERIOD_TASK));
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notification() {
        // The scene cards use notification id 1024.
        return shadowOf(notificationManager()).getNotification(1024);
    }

    /** The posted card's view, or null. */
    private View card() {
        Notification n = notification();
        // Inflating the RemoteViews into a throwaway parent gives a real view tree for text
        // lookups.
        return n == null ? null : n.contentView.apply(app, new FrameLayout(app));
    }

    /** Taps the card: SceneEmptyActivity passes on to the target, whose intent is returned. */
    private Intent tap(Class<?> target) throws Exception {
        // Clearing first makes the next started activity the one this tap starts.
        shadowOf(app).clearNextStartedActivities();
        notification().contentIntent.send();
        idle();
        Intent trampoline = shadowOf(app).getNextStartedActivity();
        assertEquals(SceneEmptyActivity.class.getName(), trampoline.getComponent().getClassName());
        // The trampoline only runs when built as an activity; it must finish and start the target
        // itself.
        SceneEmptyActivity empty = Robolectric.buildActivity(SceneEmptyActivity.class, trampoline).setup().get();
        assertTrue(empty.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        // The trampoline's started activity must be the expected target.
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    // ---- time and threads ----

    private Looper sceneLooper() throws Exception {
        // The scheduler's private work handler's looper, read by reflection.
        return ((Handler) field(scheduler, SceneTaskScheduler.class, "workHandler")).getLooper();
    }

    /** Runs the main and the scene thread's queues until both are empty. */
    private void idle() throws Exception {
        // Three rounds cover work passed from main to scene thread and back; the final main idle
        // runs the last replies.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(sceneLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void advance(Duration duration) throws Exception {
        // Runs everything that falls due in that time on the main looper; idle then drains both
        // queues.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        idle();
    }

    private static void step() throws Exception {
        // Real sleep so the ad module's background threads can progress between steps.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A null target reads a static field.
     */
    private static Object field(Object target, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Only static fields are written.
     */
    private static void setField(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
