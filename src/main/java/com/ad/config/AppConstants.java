/*
 * Holds the app's package name and the auto-clean broadcast action built from it.
 */
package com.ad.config;

/** App-wide constants. */
public final class AppConstants {

    public static final String PACKAGE_NAME = "com.sportleewaawbhm3.fastcleaner";

    /** Broadcast of the auto-clean alarm. */
    public static final String ACTION_AUTO_CLEAN = PACKAGE_NAME + ".action.auto_clean";

    /**
     * Not instantiable.
     */
    private AppConstants() {
    }
}
