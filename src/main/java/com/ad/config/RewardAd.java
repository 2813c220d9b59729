/*
 * A rewarded ad that adds a single show call to the Ad type.
 */
package com.ad.config;

/** A rewarded video ad; it shows over the current Activity. */
public interface RewardAd extends Ad {
    void show();
}
