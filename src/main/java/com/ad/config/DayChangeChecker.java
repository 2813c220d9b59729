/*
 * Compares today's date in device time, as yyyyMMdd text, with the one saved in a private
 * preferences file, and saves the new day when the two differ.
 */
package com.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Tells whether the calendar day changed since the last call (the first call counts as new). */
public class DayChangeChecker {

    public static boolean isNewDay(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("day_change", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(prefs.getString("last_day", null))) {
            return false;
        }
        // apply writes in the background, but the in-memory value updates at once, so a second
        // call on the same day returns false.
        prefs.edit().putString("last_day", today).apply();
        return true;
    }
}
