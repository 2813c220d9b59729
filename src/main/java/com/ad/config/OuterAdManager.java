/*
 * Lazily created singleton that passes the unlock event to the ad controller by entering the
 * APP_OUTER_AD scene.
 */
package com.ad.config;

import com.tools.ad.ADModule;

/** Brings the outer ad (APP_OUTER_AD) into the app: once loaded it opens the outer activity. */
public class OuterAdManager {

    private static OuterAdManager instance;

    /**
     * Synchronized so that two threads asking at once still share one instance.
     */
    public static synchronized OuterAdManager getInstance() {
        if (instance == null) {
            instance = new OuterAdManager();
        }
        return instance;
    }

    /** The device was unlocked with outer ads on: load the outer scene, or show the loaded ad. */
    public void onOuterAdToApp() {
        ADModule.get().getAdController().enterScene(AdPlacement.APP_OUTER_AD);
    }
}
