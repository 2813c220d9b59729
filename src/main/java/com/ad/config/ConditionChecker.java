/*
 * Reads the auto-cache flag and the last battery broadcast into a State snapshot, which isAllowed
 * then judges. Call getState again for fresh values, because a State never updates itself.
 */
package com.ad.config;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Gate of the automatic clean: the auto-cache switch is on and the battery is not low. */
public class ConditionChecker {
    private static final int LOW_BATTERY = 15;

    public static class State {
        boolean autoCache;
        boolean charging;
        /** Percent, -1 when unknown. */
        int batteryLevel = -1;
    }

    public static State getState(Context context) {
        State state = new State();
        state.autoCache = FeatureFlags.AUTO_CACHE.isEnabled();
        // Registering a null receiver only returns the last sticky battery intent without
        // subscribing, or null if there is none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The level is turned into percent; e.g. level 30 on scale 200 gives 15. A missing
            // level or a non-positive scale gives -1.
            state.batteryLevel = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
            state.charging = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        }
        return state;
    }

    public static boolean isAllowed(State state) {
        // Charging or an unknown level always passes; otherwise 15% passes and 14% fails.
        return state.autoCache
                && (state.charging || state.batteryLevel < 0 || state.batteryLevel >= LOW_BATTERY);
    }
}
