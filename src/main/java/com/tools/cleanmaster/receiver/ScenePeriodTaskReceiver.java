/*
 * Runs a periodic health check that posts at most one card. register adds this singleton receiver
 * for a private action and sets an inexact repeating alarm that broadcasts that action every half
 * hour. Each broadcast moves the work onto SceneTaskScheduler. There the check tries the
 * battery-low card, then the memory card, then the cooler card, and stops at the first one the
 * scheduler shows. The registered flag makes a second register or unregister a no-op, so the two
 * stay paired.
 */
package com.tools.cleanmaster.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ad.config.AppConstants;
import com.ad.config.AppInitializer;
import com.ad.config.BackgroundMemoryNotification;
import com.ad.config.BatteryLowNotification;
import com.ad.config.BatteryMonitor;
import com.ad.config.CpuCoolerNotification;
import com.ad.config.SceneMonitor;
import com.ad.config.SceneTaskScheduler;
import com.tools.cleanmaster.CleanApplication;

/**
 * Every period (an inexact repeating alarm) checks battery level, memory load and the cooler value
 * and posts the first card whose rule holds.
 */
public class ScenePeriodTaskReceiver extends BroadcastReceiver {
    public static final String ACTION_PERIOD_TASK = AppConstants.PACKAGE_NAME + ".action_scene_period_task";
    /**
     * Used as both first delay and repeat interval. Being inexact and RTC, the system may shift it
     * and won't wake the device for it.
     */
    static final long PERIOD = AlarmManager.INTERVAL_HALF_HOUR;
    static final int BATTERY_LOW_LEVEL = 20;

    /**
     * Single shared receiver, so register and unregister always act on the same object the system
     * holds.
     */
    private static ScenePeriodTaskReceiver instance;
    private boolean registered;

    public static synchronized ScenePeriodTaskReceiver getInstance() {
        if (instance == null) {
            instance = new ScenePeriodTaskReceiver();
        }
        return instance;
    }

    public synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        Context app = CleanApplication.getInstance();
        IntentFilter filter = new IntentFilter(ACTION_PERIOD_TASK);
        // From API 33 the receiver is registered as not exported; earlier versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(this, filter);
        }
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The first check comes one period after registering, not at once.
        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + PERIOD, PERIOD,
                alarmIntent(app));
    }

    public synchronized void unregister() {
        if (!registered) {
            return;
        }
        registered = false;
        Context app = CleanApplication.getInstance();
        app.unregisterReceiver(this);
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(app));
    }

    /**
     * The same action, package, request code 0 and flags each time, so the PendingIntent built in
     * unregister matches the one set in register and cancel removes that alarm.
     */
    private static PendingIntent alarmIntent(Context app) {
        Intent intent = new Intent(ACTION_PERIOD_TASK).setPackage(app.getPackageName());
        return PendingIntent.getBroadcast(app, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check runs on the scheduler's thread with no delay instead of inside onReceive.
        SceneTaskScheduler.getInstance().postDelayedWork(check, 0);
    }

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            SceneTaskScheduler scheduler = SceneTaskScheduler.getInstance();
            SceneMonitor monitor = SceneMonitor.getInstance();
            BatteryMonitor.BatteryStatus status = monitor.getBatteryStatus();
            // The battery card is considered only when unplugged (plugged 0), with a known level
            // of 0..20. If showNotification refuses it, the check moves on to the memory card.
            if (status != null && status.plugged == 0 && status.level >= 0
                    && status.level <= BATTERY_LOW_LEVEL
                    && scheduler.showNotification(new BatteryLowNotification())) {
                return;
            }
            // The scheduler decides from the current memory load whether this card is shown.
            if (scheduler.showNotification(new BackgroundMemoryNotification(monitor.getMemoryLoad()))) {
                return;
            }
            // The cooler value comes from ScanManager, which the core start sets up.
            AppInitializer.init(CleanApplication.getInstance());
            // Last choice; its result is not checked because nothing follows it.
            scheduler.showNotification(new CpuCoolerNotification());
        }
    };
}
