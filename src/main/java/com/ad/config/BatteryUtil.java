/*
 * Reports how full the data partition is, as used bytes over total bytes, for the charging screen;
 * any failure reads as 0.
 */
package com.ad.config;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/** Device figures for the charging screen. */
public class BatteryUtil {

    /** Used share of the data partition, 0..1. */
    public static float getStorageUsedRatio(Context context) {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            long total = stat.getTotalBytes();
            // A zero total would divide by zero, so an empty or unreadable partition reads as 0.
            if (total <= 0) {
                return 0f;
            }
            return (float) (total - stat.getAvailableBytes()) / total;
        } catch (Exception e) {
            return 0f;
        }
    }
}
