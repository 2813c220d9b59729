/*
 * Wraps one private SharedPreferences file with static getters and setters for scan, clean and
 * launch times, cleaned totals and cooler temperatures. Writes use apply, so they are queued and
 * return before reaching disk. Methods that take a Context use that context, while the cooler
 * methods use the application context. The package-visible keys and prefs(Context) let other
 * classes read the same values.
 */
package com.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tools.cleanmaster.CleanApplication;

/**
 * Scan and clean figures of the trash screen, and the cooler's saved temperatures, in one store.
 * CleanStats reads the trash figures from the same keys.
 */
public class ScanPrefs {
    /**
     * Renaming the file or a key loses the saved values and breaks any reader that uses the same
     * name.
     */
    static final String FILE = "scan_prefs";
    static final String KEY_LAST_TRASH_SIZE = "last_trash_size";
    static final String KEY_TOTAL_CLEANED = "total_cleaned_size";
    private static final String KEY_FIRST_LAUNCH = "first_launch_time";
    private static final String KEY_LAST_OPEN = "last_open_time";
    private static final String KEY_LAST_SCAN = "last_scan_time";
    private static final String KEY_LAST_CLEAN = "last_clean_time";
    private static final String KEY_SAVED_TIME = "cool_saved_time";
    private static final String KEY_START_TEMP = "cool_start_temp";
    private static final String KEY_END_TEMP = "cool_end_temp";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Uses the application context, so the cooler methods need no context from the caller.
     */
    private static SharedPreferences prefs() {
        return prefs(CleanApplication.getAppContext());
    }

    public static long getFirstLaunchTime(Context context) {
        // Returns -1 when the first launch time was never set.
        return prefs(context).getLong(KEY_FIRST_LAUNCH, -1);
    }

    public static void initFirstLaunchTime(Context context) {
        // Stores the current time and overwrites any earlier value, without checking whether one
        // exists.
        prefs(context).edit().putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply();
    }

    public static void setLastOpenTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_OPEN, time).apply();
    }

    public static long getLastScanTime(Context context) {
        // Returns 0 when no scan was ever recorded.
        return prefs(context).getLong(KEY_LAST_SCAN, 0);
    }

    public static void setLastScanTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_SCAN, time).apply();
    }

    /** A real scan starts now; it opens the two-minute window of the replayed scan. */
    public static void markScanStart(Context context) {
        setLastScanTime(context, System.currentTimeMillis());
    }

    public static void setLastCleanTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_CLEAN, time).apply();
    }

    public static long getTotalCleanedSize(Context context) {
        return prefs(context).getLong(KEY_TOTAL_CLEANED, 0);
    }

    public static void setTotalCleanedSize(Context context, long size) {
        prefs(context).edit().putLong(KEY_TOTAL_CLEANED, size).apply();
    }

    /** Trash left behind after the last clean. */
    public static void setLastTrashSize(Context context, long size) {
        prefs(context).edit().putLong(KEY_LAST_TRASH_SIZE, size).apply();
    }

    // Cooler: the start temperature is the current value, the end temperature the max value.

    public static double getSavedCurrentValue() {
        // Temperatures are stored as ints and widened to double; a missing value reads as 0.0.
        return prefs().getInt(KEY_START_TEMP, 0);
    }

    public static double getSavedMaxValue() {
        return prefs().getInt(KEY_END_TEMP, 0);
    }

    public static long getSavedTime() {
        // Returns 0 when no time was saved.
        return prefs().getLong(KEY_SAVED_TIME, 0);
    }

    public static void setSavedTime(long time) {
        prefs().edit().putLong(KEY_SAVED_TIME, time).apply();
    }

    public static void saveStartTemp(int temp) {
        prefs().edit().putInt(KEY_START_TEMP, temp).apply();
    }

    public static void saveEndTemp(int temp) {
        prefs().edit().putInt(KEY_END_TEMP, temp).apply();
    }
}
