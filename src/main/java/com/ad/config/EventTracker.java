/*
 * Logs each event at info level under one tag, joining the fields with slashes, e.g.
 * "scan/start/home".
 */
package com.ad.config;

import android.util.Log;

/** Stand-in for the analytics service: each event is written to the log. */
public class EventTracker {

    public static final String TAG = "EventTracker";

    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + "/" + action + "/" + label);
    }

    public void trackTimedEvent(String category, String action, String label, long value) {
        // The timed variant adds the value as a fourth field.
        Log.i(TAG, category + "/" + action + "/" + label + "/" + value);
    }
}
