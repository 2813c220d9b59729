/*
 * Watches battery updates and screen-on events and, while the device is plugged in at 0 to 89
 * percent, may trigger a screen-on action. ScreenOnConfig limits each trigger by its enabled flag,
 * a daily count that resets on a new day, a minimum interval since the last trigger and a
 * suppression flag. Above SDK 21 a trigger launches ScreenOnLauncher; on older versions nothing is
 * launched, and a trigger is only counted when the home screen is the top task. start and stop are
 * guarded by an atomic flag, so each registers or unregisters once.
 */
package com.ad.config;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenOnMonitor implements BatteryMonitor.Listener {
    private Context context;
    private static ScreenOnMonitor instance;
    private BroadcastReceiver screenReceiver;
    /**
     * Flipped with getAndSet by start and stop, so repeated calls of either do nothing.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    private ScreenOnMonitor(Context context) {
        // Keeps the application context, so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static ScreenOnMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenOnMonitor.class) {
                if (instance == null) {
                    instance = new ScreenOnMonitor(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public void start() {
        if (started.getAndSet(true)) {
            return;
        }

        BatteryMonitor.getInstance(context).addListener(this);

        // screenMonitor
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    // Screen-on runs the same check with the current battery status, so a trigger
                    // can happen without a battery change.
                    BatteryMonitor.BatteryStatus status = BatteryMonitor.getInstance(context).getStatus();
                    onBatteryChanged(status);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);

        // A failed registration is ignored; battery updates still arrive through the listener.
        try {
            context.registerReceiver(screenReceiver, filter);
        } catch (Throwable e) {
            // ignore
        }

        // The config is loaded here, after the listener is added and the receiver registered.
        ScreenOnConfig.getInstance(context).load();
    }

    public void stop() {
        if (!started.getAndSet(false)) {
            return;
        }
        BatteryMonitor.getInstance(context).removeListener(this);

        // screenMonitor
        try {
            // screenReceiver was created by the start call that set the flag.
            context.unregisterReceiver(screenReceiver);
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public void onBatteryChanged(BatteryMonitor.BatteryStatus status) {
        // A missing status, or plugged equal to 0 (on battery), does nothing.
        if (status == null || status.plugged == 0) {
            return;
        }

        // Levels outside 0 to 100 are ignored.
        if (status.level < 0 || status.level > 100) {
            return;
        }

        // Only 89 percent or below can trigger; 90 to 100 never do.
        if (status.level <= 89) {
            if (shouldTrigger()) {
                recordTrigger();
            }
        }
    }

    private boolean shouldTrigger() {
        // disable config
        if (!ScreenOnConfig.getInstance(context).isEnabled()) {
            return false;
        }

        long currentTime = System.currentTimeMillis();

        // reset counter on a new day
        if (DayChangeChecker.isNewDay(context)) {
            ScreenOnConfig.getInstance(context).resetDailyCount();
        }

        // check maximum screen-on count for a day
        if (ScreenOnConfig.getInstance(context).getDailyCount() >= ScreenOnConfig.getInstance(context).getDailyLimit()) {
            return false;
        }

        long lastTriggerTime = ScreenOnConfig.getInstance(context).getLastTriggerTime();
        long interval = ScreenOnConfig.getInstance(context).getTriggerInterval();

        // still within the interval since the last trigger
        if (lastTriggerTime <= currentTime
                && (currentTime - lastTriggerTime) < interval) {
            return false;
        }

        return !ScreenOnConfig.getInstance(context).isSuppressed();
    }

    public static boolean isAboveLollipop() {
        // True from API 22; API 21 itself does not count.
        return Build.VERSION.SDK_INT > 21;
    }

    private void recordTrigger() {
        if (Build.VERSION.SDK_INT > 21) {
            ScreenOnLauncher.launch(context);
        } else {
            // On API 21 and below nothing is launched; the count and time are recorded only when
            // home is on top.
            if (!isHomeOnTop(context)) {
                // home not on top
                return;
            }
        }
        int triggerCount = ScreenOnConfig.getInstance(context).getDailyCount();
        // A count of 2 becomes 3 and is saved with the current time, which the next shouldTrigger
        // compares against the interval.
        ScreenOnConfig.getInstance(context).setDailyCount(++triggerCount);
        ScreenOnConfig.getInstance(context).setLastTriggerTime(System.currentTimeMillis());
    }

    private static boolean isHomeOnTop(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        if (taskInfo == null || taskInfo.isEmpty()) {
            return false;
        }

        ActivityManager.RunningTaskInfo runningInfo = taskInfo.get(0);
        if (runningInfo == null) {
            return false;
        }

        ComponentName componentInfo = runningInfo.topActivity;
        if (componentInfo == null) {
            return false;
        }

        // This app's own screen on top never counts as home.
        if (TextUtils.equals(context.getPackageName(), componentInfo.getPackageName())) {
            return false;
        }

        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Every activity handling MAIN with the HOME category is checked, so any installed
        // launcher counts, not only the default one.
        List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveInfos == null || resolveInfos.isEmpty()) {
            return false;
        }

        for (ResolveInfo resolveInfo : resolveInfos) {
            ComponentName name = new ComponentName(resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name);
            // A match needs both the package and the class of the top activity.
            if (name.equals(componentInfo)) {
                return true;
            }
        }

        return false;
    }

}
