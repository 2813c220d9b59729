/*
 * Sums the memory of a list of apps and computes the device's used-memory share.
 */
package com.ad.config;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Device and app memory figures. */
public class MemoryCalculator {

    /** Memory of the given apps in MB. */
    public static long getAppsMemory(Context ctx, List<AppInfo> apps) {
        long kb = 0;
        if (apps != null) {
            for (AppInfo app : apps) {
                kb += app.memory;
            }
        }
        // The sum is taken as kB and turned into MB by truncating division: 1536 + 512 kB gives 2
        // MB, while 1000 kB gives 0. A null list gives 0.
        return kb / 1024;
    }

    /** Used share of the device memory, 0..1. */
    public static float getUsedRatio(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Guards the division below. Example: 4 GB total with 1 GB available gives 0.75.
        if (info.totalMem <= 0) {
            return 0f;
        }
        return (float) (info.totalMem - info.availMem) / info.totalMem;
    }
}
