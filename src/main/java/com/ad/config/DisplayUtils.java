/*
 * Reads the screen size class from the system configuration.
 */
package com.ad.config;

import android.content.res.Configuration;
import android.content.res.Resources;

/** Screen class checks. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** A large or extra-large screen (tablets). */
    public static boolean isLargeScreen() {
        // The system resources decide, not any per-app configuration override.
        int size = Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size constants are ordered, so >= LARGE covers both large and extra-large.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
