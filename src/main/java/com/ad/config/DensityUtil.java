/*
 * Conversions based on the context's display metrics.
 */
package com.ad.config;

import android.content.Context;

/** Dip to pixel and screen size. */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to nearest: 6 dip at density 2.625 gives 15.75, then
        // 16.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // The current pixel size, which swaps with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
