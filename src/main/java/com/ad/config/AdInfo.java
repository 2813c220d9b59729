/*
 * Holds a placement's display rules; AdConfig.parse fills the protected fields, and the getters
 * read them back.
 */
package com.ad.config;

/** A placement's display rules from the scene config: switch, delay after install, interval, daily cap. */
public class AdInfo {

    protected int switchValue;
    protected int delayHours;
    protected float intervalHours;
    protected int maxDailyCount;
    protected float refreshHours;

    public int getSwitchValue() {
        return switchValue;
    }

    public int getDelayHours() {
        return delayHours;
    }

    public float getIntervalHours() {
        return intervalHours;
    }

    public int getMaxDailyCount() {
        return maxDailyCount;
    }

    /** Hours after which a shown ad view is replaced by a new one; 0 for the screen's default. */
    public float getRefreshHours() {
        return refreshHours;
    }

    /**
     * Only a switch of exactly 1 enables the placement; 0, 2 or -1 all leave it off.
     */
    public boolean isEnabled() {
        return AdSwitchChecker.isOn(switchValue);
    }
}
