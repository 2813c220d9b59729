/*
 * Sends debug messages to Log.d under the given tag.
 */
package com.ad.config;

import android.util.Log;

/** Debug log. */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
