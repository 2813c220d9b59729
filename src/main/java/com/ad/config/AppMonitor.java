/*
 * Stores one text line per package in a private preferences file and logs it. A later change to
 * the same package overwrites the earlier entry.
 */
package com.ad.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/** Keeps, per package, the last install or removal the app saw: action, app name, time. */
public class AppMonitor {

    private final SharedPreferences prefs;

    public AppMonitor(Context context) {
        prefs = context.getSharedPreferences("app_monitor", Context.MODE_PRIVATE);
    }

    public void record(PackageChange info) {
        // A missing change or package name is dropped, since the package name is the storage key.
        if (info == null || info.getPackageName() == null) {
            return;
        }
        // The fields are joined with "|": action, title (or nothing), first install time, then the
        // time of recording.
        String entry = info.getAction() + "|" + (info.getTitle() == null ? "" : info.getTitle())
                + "|" + info.getFirstInstallTime() + "|" + System.currentTimeMillis();
        prefs.edit().putString(info.getPackageName(), entry).apply();
        Log.i("AppMonitor", info.getPackageName() + " " + entry);
    }
}
