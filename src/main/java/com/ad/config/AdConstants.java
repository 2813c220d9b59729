/*
 * Holds the scene names that placements are grouped by and the error code used when a network's
 * SDK is absent.
 */
package com.ad.config;

public final class AdConstants {

    /** Scene of the placements shown outside the app: their interstitials load without an Activity. */
    public static final String ACTIVITY_FREE_SCENE = "outer";

    /** Scene of the placements shown inside the app's own screens. */
    public static final String APP_SCENE = "inner";

    /** Error code of a network whose SDK is not in this build. */
    public static final int ERROR_NO_SDK = 3;

    private AdConstants() {
    }
}
