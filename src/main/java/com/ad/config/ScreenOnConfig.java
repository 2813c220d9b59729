/*
 * One shared instance keeps the screen-on limits in memory; load reads them from its preferences
 * file. The daily count and last trigger time live in the same file and are read or written on
 * each call. Until load runs, the fields hold the same defaults that load falls back to.
 */
package com.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Limits of the screen-on launch, kept in prefs "screen_on_config": on/off, a daily count limit,
 * a minimum interval and a suppress flag. It launches the charging screen, so it is on only while
 * the charging-screen switch is on.
 */
public class ScreenOnConfig {
    private static ScreenOnConfig instance;
    private final Context context;
    private final SharedPreferences prefs;
    private boolean enabled = true;
    private int dailyLimit = 3;
    /**
     * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1800000.
     */
    private long triggerInterval = 30 * 60 * 1000L;
    private boolean suppressed;

    private ScreenOnConfig(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("screen_on_config", Context.MODE_PRIVATE);
    }

    public static synchronized ScreenOnConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenOnConfig(context);
        }
        return instance;
    }

    /** Reads the configured limits; missing values keep the defaults. */
    public void load() {
        enabled = prefs.getBoolean("enabled", true);
        dailyLimit = prefs.getInt("daily_limit", 3);
        triggerInterval = prefs.getLong("trigger_interval", 30 * 60 * 1000L);
        suppressed = prefs.getBoolean("suppressed", false);
    }

    public boolean isEnabled() {
        // Needs both the stored flag and the charging-screen toggle, so turning either one off
        // disables it.
        return enabled && new Toggles(context).isChargingScreenEnabled();
    }

    public void resetDailyCount() {
        setDailyCount(0);
    }

    public int getDailyCount() {
        // The count and the trigger time are not cached, so they survive restarts and reflect the
        // latest write.
        return prefs.getInt("daily_count", 0);
    }

    public void setDailyCount(int count) {
        prefs.edit().putInt("daily_count", count).apply();
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public long getLastTriggerTime() {
        return prefs.getLong("last_trigger_time", 0);
    }

    public void setLastTriggerTime(long time) {
        prefs.edit().putLong("last_trigger_time", time).apply();
    }

    /** Milliseconds. */
    public long getTriggerInterval() {
        return triggerInterval;
    }

    public boolean isSuppressed() {
        return suppressed;
    }
}
