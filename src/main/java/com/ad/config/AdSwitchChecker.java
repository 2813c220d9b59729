/*
 * Converts a numeric config switch to on or off.
 */
package com.ad.config;

/** Reads a config switch: 1 is on, anything else off. */
public final class AdSwitchChecker {

    private AdSwitchChecker() {
    }

    public static boolean isOn(int switchValue) {
        return switchValue == 1;
    }
}
