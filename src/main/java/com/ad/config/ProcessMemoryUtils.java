/*
 * Adds up the apps' memory values after truncating each to int; an empty list gives 0.
 */
package com.ad.config;

import android.content.Context;

import java.util.ArrayList;

/** Memory of running apps in KB, as whole numbers. */
public class ProcessMemoryUtils {

    public static int getTotalMemory(Context ctx, ArrayList<AppInfo> apps) {
        int total = 0;
        for (AppInfo app : apps) {
            total += getMemory(ctx, app);
        }
        return total;
    }

    public static int getMemory(Context ctx, AppInfo app) {
        // The narrowing cast keeps only the low 32 bits, so a value above Integer.MAX_VALUE wraps
        // around.
        return (int) app.memory;
    }
}
