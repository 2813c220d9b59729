/*
 * Decides once per process whether this is the first run, using a launched flag in shared
 * preferences.
 */
package com.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether this run of the app is its first one since install. */
public class LaunchState {

    private static LaunchState instance;
    private final boolean firstLaunch;

    private LaunchState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("launch_state", Context.MODE_PRIVATE);
        // The flag is written as true at once, but the cached instance keeps firstLaunch true.
        // Every caller in this first process therefore sees true, and only later processes see
        // false.
        firstLaunch = !prefs.getBoolean("launched", false);
        if (firstLaunch) {
            prefs.edit().putBoolean("launched", true).apply();
        }
    }

    /** Read once per process, so the whole first run counts as the first launch. */
    public static synchronized LaunchState get(Context context) {
        if (instance == null) {
            instance = new LaunchState(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }
}
