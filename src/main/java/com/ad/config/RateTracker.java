/*
 * Keeps one shared tracker whose onRated sends a single analytics event, through the app context,
 * when the market was opened for rating.
 */
package com.ad.config;

import com.tools.cleanmaster.CleanApplication;

/** Reports that the user went to the market to rate the app. */
public class RateTracker {

    private static final RateTracker instance = new RateTracker();

    public static RateTracker getInstance() {
        return instance;
    }

    public void onRated() {
        AnalyticsEvents.sendEvent(CleanApplication.getAppContext(), "fun", "click", "rate_market_opened");
    }
}
