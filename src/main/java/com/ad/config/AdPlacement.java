/*
 * Lists every ad placement with its scene and whether it shows full screen. The key, config key
 * and slot name all come from the constant's name. Controllers come from the ad module's
 * AdSceneHolder, which creates one per placement on the first request. Every caller of
 * getController for the same constant therefore gets the same controller.
 */
package com.ad.config;

import com.tools.ad.ADModule;

/**
 * The ad placements. Each has one controller (held by the ad module), which every ad facade
 * of the app hands out for it.
 */
public enum AdPlacement {
    /**
     * The second argument picks the controller: AdSceneHolder builds an InterstitialAd for true
     * and a MediationAdController for false. SPLASH and BACK_GROUND are exceptions and get their
     * own classes.
     */
    TRIGGER(AdConstants.APP_SCENE, true),
    SPLASH(AdConstants.APP_SCENE, true),
    HOME_TRASH_COMPLETED(AdConstants.APP_SCENE, false),
    HOME_TRASH_INTERSTITIAL(AdConstants.APP_SCENE, true),
    HOME_POWER_COMPLETED(AdConstants.APP_SCENE, false),
    HOME_POWER_INTERSTITIAL(AdConstants.APP_SCENE, true),
    HOME_CPU_COMPLETED(AdConstants.APP_SCENE, false),
    HOME_CPU_INTERSTITIAL(AdConstants.APP_SCENE, true),
    HOME_BOOST_COMPLETED(AdConstants.APP_SCENE, false),
    HOME_BOOST_INTERSTITIAL(AdConstants.APP_SCENE, true),
    LANDING_INTERSTITIAL(AdConstants.APP_SCENE, true),
    BACK_HOME_INTERSTITIAL(AdConstants.APP_SCENE, true),
    LANDING(AdConstants.APP_SCENE, false),
    CHARGING_SCREEN(AdConstants.ACTIVITY_FREE_SCENE, false),
    WEATHER(AdConstants.ACTIVITY_FREE_SCENE, false),
    WEATHER_FULL_SCREEN(AdConstants.ACTIVITY_FREE_SCENE, true),
    SWIPE(AdConstants.ACTIVITY_FREE_SCENE, false),
    APP_INSTALL(AdConstants.ACTIVITY_FREE_SCENE, false),
    APP_UNINSTALL(AdConstants.ACTIVITY_FREE_SCENE, false),
    WEATHER_CLOSE(AdConstants.ACTIVITY_FREE_SCENE, true),
    SWIPE_CLOSE(AdConstants.ACTIVITY_FREE_SCENE, true),
    APP_INSTALL_DEFER(AdConstants.ACTIVITY_FREE_SCENE, true),
    APP_UNINSTALL_DEFER(AdConstants.ACTIVITY_FREE_SCENE, true),
    APP_OUTER_AD(AdConstants.ACTIVITY_FREE_SCENE, true),
    BACK_GROUND(AdConstants.ACTIVITY_FREE_SCENE, true),
    FUNCTION_BOOST(AdConstants.APP_SCENE, false),
    FUNCTION_POWER(AdConstants.APP_SCENE, false),
    FUNCTION_COOL(AdConstants.APP_SCENE, false),
    AUTO_CLICK(AdConstants.APP_SCENE, true),
    AUTO_CLEAN(AdConstants.ACTIVITY_FREE_SCENE, false),
    AUTO_CLEAN_DEFER(AdConstants.ACTIVITY_FREE_SCENE, true);

    private final String scene;
    private final boolean fullScreen;
    /**
     * Each enum constant exists once per process, so this request id is shared by every caller
     * that uses the placement and keeps the last value set.
     */
    private int requestId;

    AdPlacement(String scene, boolean fullScreen) {
        this.scene = scene;
        this.fullScreen = fullScreen;
    }

    /** The placement's key: its limiter prefs prefix, config key and entrance name. */
    public String getKey() {
        // For example, HOME_TRASH_COMPLETED gives "home_trash_completed", so renaming a constant
        // changes its prefs, config and entrance keys.
        return name().toLowerCase();
    }

    /** The number of the screen a result card was opened from, for analytics labels. */
    public int getSourceId() {
        // Follows declaration order: TRIGGER is 0 and SPLASH is 1, and inserting or moving a
        // constant renumbers every constant after it.
        return ordinal();
    }

    public String getConfigKey() {
        return getKey();
    }

    public String getSlotName() {
        return getKey();
    }

    /** AdConstants.APP_SCENE inside the app's screens, ACTIVITY_FREE_SCENE outside them. */
    public String getScene() {
        return scene;
    }

    /** Shown full screen by itself (interstitial kind), rather than as a view the screens place. */
    public boolean isFullScreen() {
        return fullScreen;
    }

    public MediationAdController getController() {
        return ADModule.get().getAdController().getLoader(this);
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    /** The placement whose key is the entrance name, or null. */
    public static AdPlacement forEntrance(String entrance) {
        // Scans all constants in order; a null or unknown entrance matches none, because equals on
        // a non-null key returns false.
        for (AdPlacement screen : values()) {
            if (screen.getKey().equals(entrance)) {
                return screen;
            }
        }
        return null;
    }
}
