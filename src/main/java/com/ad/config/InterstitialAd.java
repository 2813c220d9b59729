/*
 * Full-screen placement controller that forgets its ad once it is closed.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;

/** The controller of a full-screen placement: a shown ad is used up when it closes. */
public class InterstitialAd extends MediationAdController {

    public InterstitialAd(AMApplication application, AdPlacement placement) {
        super(application, placement);
    }

    @Override
    public void onAdClosed(AdType type) {
        // Cleared before the base handling, so loadAd no longer returns early on the used ad and
        // isReady turns false.
        currentAd = null;
        super.onAdClosed(type);
    }
}
