/*
 * Combines the toggle store with the saved preferences to answer the app's settings questions, and
 * reaches the ad controllers through the ad module.
 */
package com.ad.config;

import android.content.Context;

/** The app's settings (AppApplication.getConfig()): the switches and the user's state. */
public class AdSettings implements AppConfig {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Toggles toggles;
    private final Preferences prefs;

    public AdSettings(Context context, Preferences prefs) {
        this.toggles = new Toggles(context);
        this.prefs = prefs;
    }

    /** The one store of the swipe and charging-screen switches. */
    public Toggles getToggles() {
        return toggles;
    }

    /** The ad module's per-placement controllers. */
    public AdSceneHolder getAdManager() {
        return com.tools.ad.ADModule.get().getAdController();
    }

    public boolean isSwipeEnabled() {
        return toggles.isSwipeEnabled();
    }

    /** A user who first started the app at least a day ago and is using it again. */
    public boolean isActiveUser() {
        // Counts only the time since the first start. With DAY_MS of 86,400,000, a first start 30
        // hours ago gives true, and one 10 hours ago gives false.
        return System.currentTimeMillis() - prefs.getFirstStartTime() >= DAY_MS;
    }
}
