/*
 * Static accessors on the result_prefs file; some take a context and others use the application
 * context, and both reach the same file.
 */
package com.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tools.cleanmaster.CleanApplication;

/** Stored values of the result page and its cards. */
public class PrefsHelper {

    /**
     * getSharedPreferences gives the same cached instance for a name within a process, so fetching
     * it on every access is cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("result_prefs", Context.MODE_PRIVATE);
    }

    /** A card's own switch; on unless turned off. */
    public static boolean isCardEnabled(Context context, String key) {
        // Keys get the card_ prefix; for example key "ad" is stored as card_ad.
        return prefs(context).getBoolean("card_" + key, true);
    }

    /** Whether trash is pre-selected when the user cleans. */
    public static boolean isDefaultSelected() {
        // Off unless something has stored true under default_selected.
        return prefs(CleanApplication.getAppContext()).getBoolean("default_selected", false);
    }

    public static boolean hasRated(Context context) {
        return prefs(context).getBoolean("rated", false);
    }

    public static void markRated(Context context) {
        prefs(context).edit().putBoolean("rated", true).apply();
    }

    /** Whether the last finished scan found trash. */
    public static void setHasTrash(boolean hasTrash) {
        prefs(CleanApplication.getAppContext()).edit().putBoolean("has_trash", hasTrash).apply();
    }

    /** When the result page was first shown; 0 before that. */
    public static long getFirstShowTime(Context context) {
        return prefs(context).getLong("first_show_time", 0L);
    }

    /**
     * Each call stores the current time and replaces any earlier one, so keeping the very first
     * show depends on checking getFirstShowTime for 0 before calling.
     */
    public static void saveFirstShowTime(Context context) {
        prefs(context).edit().putLong("first_show_time", System.currentTimeMillis()).apply();
    }
}
