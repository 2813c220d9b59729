/*
 * Typed accessors over one private preferences file; every setter writes asynchronously with
 * apply.
 */
package com.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

/** The one store of the auto-clean switches, the interval and the cleaned sizes. */
public class AutoCleanPrefs {
    private final SharedPreferences prefs;

    public AutoCleanPrefs(Context context) {
        prefs = context.getSharedPreferences("auto_clean", Context.MODE_PRIVATE);
    }

    public void setAutoOption(FeatureFlags option, boolean enabled) {
        // Each option is stored under its own key, so options are independent; an option that was
        // never set reads false.
        prefs.edit().putBoolean(option.key, enabled).apply();
    }

    public boolean isAutoOption(FeatureFlags option) {
        return prefs.getBoolean(option.key, false);
    }

    public void setIntervalHours(int hours) {
        prefs.edit().putInt("interval_hours", hours).apply();
    }

    /** 24 h until one is chosen. */
    public int getIntervalHours() {
        return prefs.getInt("interval_hours", 24);
    }

    public void setCleanedTotal(long size) {
        // Stores the given value as the total; nothing here adds to the previous total.
        prefs.edit().putLong("cleaned_total", size).apply();
    }

    public long getCleanedTotal() {
        return prefs.getLong("cleaned_total", 0);
    }

    public void setLastCleanedSize(long size) {
        prefs.edit().putLong("last_cleaned_size", size).apply();
    }

    /**
     * 0 until a clean has been recorded.
     */
    public long getLastCleanedSize() {
        return prefs.getLong("last_cleaned_size", 0);
    }
}
