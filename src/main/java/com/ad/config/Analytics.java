/*
 * Keeps the application context for the develop-mode check and offers lookups of another package's
 * label, icon and first install time. Each lookup falls back to a default instead of throwing when
 * the package is not installed.
 */
package com.ad.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/** Analytics set-up, and the package facts the analytics events carry. */
public class Analytics {

    /**
     * Null until init is called; isReloadForced reads it.
     */
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Loaded interstitials are requested again instead of reused while develop mode is on. */
    public static boolean isReloadForced() {
        // Before init this returns false, whatever the preference holds.
        return context != null && new Preferences(context).isDevelopMode();
    }

    public static String getAppName(Context ctx, String pkg) {
        try {
            PackageManager pm = ctx.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is shown by its package name.
            return pkg;
        }
    }

    public static Drawable getAppIcon(Context ctx, String pkg) {
        try {
            return ctx.getPackageManager().getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static long getFirstInstallTime(Context ctx, String pkg) {
        try {
            return ctx.getPackageManager().getPackageInfo(pkg, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 means the package is not installed.
            return 0L;
        }
    }
}
