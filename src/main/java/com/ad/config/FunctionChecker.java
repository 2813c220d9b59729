/*
 * Stores, per function, the time it was last done in private shared preferences and answers
 * whether that time lies within the window. BOOSTER and BOOSTEROVER share one key, CPUCOOL and
 * CPUOVER another, and every other item (BATTERY and BATTERYOVER) a third. Marking either form of
 * a function therefore affects both forms. isCpuReady adds ScanManager's window to the cooler's
 * check, and the class also reads the memory and battery percentages shown on the function pages.
 */
package com.ad.config;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;

/**
 * When each function (booster, cooler, battery) was last done. Within WINDOW after that the
 * function counts as optimised and callers open its *OVER page.
 */
public class FunctionChecker {

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    static final long WINDOW = 5 * 60 * 1000L;
    private static final String PREFS = "function_checker";

    private static String key(FunctionItem item) {
        switch (item) {
            case BOOSTER:
            case BOOSTEROVER:
                return "booster_done";
            case CPUCOOL:
            case CPUOVER:
                return "cpu_done";
            default:
                return "battery_done";
        }
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** True when the function was not done within the window, so the full page runs. */
    public static boolean isReady(Context ctx, FunctionItem item) {
        // An unset key reads as 0, which the test below treats as never done, so the function is
        // ready. Example: done at 1,000,000 with now at 1,200,000 is before 1,300,000, so it is
        // not ready; from 1,300,000 on it is. A now earlier than done, as after the clock is set
        // back, also counts as ready.
        long done = prefs(ctx).getLong(key(item), 0);
        long now = System.currentTimeMillis();
        return !(done > 0 && now >= done && now < done + WINDOW);
    }

    /** The cooler also counts as done while ScanManager keeps its saved temperatures. */
    public static boolean isCpuReady(Context ctx) {
        return isReady(ctx, FunctionItem.CPUOVER) && !ScanManager.getInstance().isWithinWindow();
    }

    public static void markDone(Context ctx, FunctionItem item) {
        prefs(ctx).edit().putLong(key(item), System.currentTimeMillis()).apply();
    }

    /** The boost's kill and animation have ended. */
    public static void markBoosted(Context ctx) {
        markDone(ctx, FunctionItem.BOOSTEROVER);
    }

    /** A flag of its own: BatteryPage marks BATTERYOVER done only when something was selected. */
    public static void setPowerSaved(Context ctx, boolean saved) {
        prefs(ctx).edit().putBoolean("power_saved", saved).apply();
    }

    /** Reports that a function is shown in its optimised state. */
    public static void recordAbnormal(Context ctx, FunctionItem item) {
        AnalyticsEvents.sendEvent(ctx, "fun", "show", "function_state_" + item.name().toLowerCase());
    }

    /** Used memory in percent. */
    public static int getMemoryPercent(Context ctx) {
        // The cast truncates, so a ratio of 0.736 gives 73.
        return (int) (MemoryCalculator.getUsedRatio(ctx) * 100);
    }

    /** Battery level in percent from the sticky battery intent, else from BatteryManager. */
    public static int getBatteryLevel(Context ctx) {
        // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
        // without registering anything. Example: level 45 on scale 50 gives 45 * 100 / 50 = 90.
        Intent battery = ctx.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level >= 0 && scale > 0) {
                return level * 100 / scale;
            }
        }
        BatteryManager bm = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
        // Reached when the intent is missing or its level or scale are unusable. A negative
        // capacity reading, or no BatteryManager, gives 0.
        return bm == null ? 0 : Math.max(0, bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }
}
