/*
 * Writes the time of the last clean notification into its own preferences file under
 * last_notify_time; apply saves it in the background.
 */
package com.ad.config;

import android.content.Context;

/**
 * Stores when the app last posted its clean notification.
 */
public class NotificationPrefs {
    private static final String PREFS = "notification_prefs";

    public static void setLastNotifyTime(Context context, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("last_notify_time", time).apply();
    }
}
