/*
 * Lists running apps of other packages and stops their background processes. getRunningApps takes
 * the apps from ProcessScanner, optionally keeps only the checked ones and sorts them by memory.
 * killApps asks ActivityManager to kill each package's background processes, marks the app not
 * running and reports it to the callback.
 */
package com.ad.config;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/** Running apps of other packages, and killing them through ActivityManager. */
public class AppCleaner {

    /** Hears each app found or killed. */
    public interface Callback {
        void onProgress(AppInfo app);
    }

    /** Running apps, largest memory first; onlyChecked keeps those selected by default. */
    public static ArrayList<AppInfo> getRunningApps(Context ctx, boolean onlyChecked) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<AppInfo> apps = ProcessScanner.scan(ctx, am, new HashMap<String, AppInfo>(), true, false, null);
        ArrayList<AppInfo> result = new ArrayList<>();
        for (AppInfo app : apps) {
            if (!onlyChecked || app.checked) {
                result.add(app);
            }
        }
        Collections.sort(result, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                // Sorts in descending order of memory: for a = 300 and b = 500 this returns 1,
                // which puts b first. Apps of equal size keep their scan order, since
                // Collections.sort is stable.
                return a.memory == b.memory ? 0 : (a.memory > b.memory ? -1 : 1);
            }
        });
        return result;
    }

    public static void killApps(Context ctx, List<AppInfo> apps, Callback callback) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (AppInfo app : apps) {
            am.killBackgroundProcesses(app.packageName);
            // Set right after the kill request, without checking the process list again.
            app.running = false;
            if (callback != null) {
                callback.onProgress(app);
            }
        }
    }
}
