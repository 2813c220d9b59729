/*
 * Passes category, action and label to one shared EventTracker, created when the class loads.
 */
package com.ad.config;

import android.content.Context;

/** Sends one analytics event from any screen or card. */
public class AnalyticsEvents {

    private static final EventTracker TRACKER = new EventTracker();

    public static void sendEvent(Context context, String category, String action, String label) {
        TRACKER.trackEvent(category, action, label);
    }
}
