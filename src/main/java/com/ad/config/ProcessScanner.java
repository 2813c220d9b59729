/*
 * Walks ActivityManager's running processes, maps each one to its packages, and builds or updates
 * one AppInfo per package in the caller's map, adding the PSS of every process that package runs
 * in. The map is both input and output: entries already in it are not rebuilt, only given more
 * memory. The returned list is a new copy of all map values, including entries not seen in this
 * scan.
 */
package com.ad.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Lists the other packages' running processes (ActivityManager) as AppInfo, one per package. */
public class ProcessScanner {

    /**
     * Fills apps (keyed by package) and returns its values. markChecked marks non-system apps as
     * selected; includeSystem keeps system apps. The callback, if any, hears each new app.
     */
    public static List<AppInfo> scan(Context ctx, ActivityManager am, HashMap<String, AppInfo> apps,
                                     boolean markChecked, boolean includeSystem, AppCleaner.Callback callback) {
        List<ActivityManager.RunningAppProcessInfo> processes = null;
        // A failure is logged and treated like no processes at all: the current map values come
        // back unchanged.
        try {
            processes = am.getRunningAppProcesses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processes != null) {
            PackageManager pm = ctx.getPackageManager();
            String self = ctx.getPackageName();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Packages hosted by the process; when none are listed, the process name before
                // any colon is used, so process com.example.app:remote maps to com.example.app.
                String[] packages = process.pkgList;
                if (packages == null || packages.length == 0) {
                    packages = new String[]{process.processName.split(":")[0]};
                }
                for (String pkg : packages) {
                    // The scanning app's own package is skipped.
                    if (pkg == null || pkg.equals(self)) {
                        continue;
                    }
                    AppInfo info = apps.get(pkg);
                    if (info == null) {
                        ApplicationInfo ai;
                        try {
                            // Packages the package manager cannot find get no entry, so they are
                            // looked up again for every process that names them.
                            ai = pm.getApplicationInfo(pkg, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            continue;
                        }
                        boolean system = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                        if (system && !includeSystem) {
                            continue;
                        }
                        info = new AppInfo(pkg);
                        info.system = system;
                        info.running = true;
                        // System apps kept by includeSystem are never pre-selected, even when
                        // markChecked is set.
                        info.checked = markChecked && !system;
                        info.label = String.valueOf(ai.loadLabel(pm));
                        info.icon = ai.loadIcon(pm);
                        apps.put(pkg, info);
                        // The callback hears only newly created entries, once each, and before
                        // this process's memory has been added to them.
                        if (callback != null) {
                            callback.onProgress(info);
                        }
                    }
                    // Runs for new and existing entries alike, so a package in several processes
                    // sums their PSS; scanning again with the same map adds the memory again on
                    // top of the earlier totals.
                    info.memory += getProcessMemory(am, process.pid);
                }
            }
        }
        return new ArrayList<>(apps.values());
    }

    /** Total PSS of one process in KB, 0 when it cannot be read. */
    private static long getProcessMemory(ActivityManager am, int pid) {
        // One query per process; a missing result or an error gives 0, so a single failure does
        // not stop the scan.
        try {
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
            if (infos != null && infos.length > 0 && infos[0] != null) {
                // getTotalPss is in kilobytes.
                return infos[0].getTotalPss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
