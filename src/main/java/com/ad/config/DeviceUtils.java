/*
 * Thin reads of Build and DisplayMetrics fields.
 */
package com.ad.config;

import android.os.Build;
import android.util.DisplayMetrics;

/** Device facts for request fields. */
public class DeviceUtils {

    /** The device's second ABI, or null when it has none. */
    @SuppressWarnings("deprecation")
    public static String getCpuAbi2() {
        // The deprecation warning is suppressed because the field is read directly.
        return Build.CPU_ABI2;
    }

    public static int getDensityDpi(DisplayMetrics dm) {
        return dm.densityDpi;
    }
}
