/*
 * Reads and writes two boolean switches kept in two separate preference files; both default to
 * false. Writes use apply, so they are saved to disk asynchronously but are seen at once by later
 * reads in the same process.
 */
package com.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one store of the charging-screen switch and of the swipe switch. The swipe switch is the
 * swipe SDK's own "swipe_toggle" setting, so SwipeManager and the service read the same value.
 */
public class Toggles {
    private final SharedPreferences prefs;
    private final SharedPreferences swipePrefs;

    public Toggles(Context context) {
        prefs = context.getSharedPreferences("toggles", Context.MODE_PRIVATE);
        // The file and key names must match the swipe SDK's exactly, or this class and the SDK
        // would read different values.
        swipePrefs = context.getSharedPreferences("com.swipe.sdk.setting", Context.MODE_PRIVATE);
    }

    public boolean isChargingScreenEnabled() {
        return prefs.getBoolean("charging_screen", false);
    }

    public void setChargingScreenEnabled(boolean enabled) {
        prefs.edit().putBoolean("charging_screen", enabled).apply();
    }

    public boolean isSwipeEnabled() {
        return swipePrefs.getBoolean("swipe_toggle", false);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipePrefs.edit().putBoolean("swipe_toggle", enabled).apply();
    }
}
