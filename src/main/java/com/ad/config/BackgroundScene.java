/*
 * Adds a skip flag and a showing flag to the interstitial controller. loadAd clears any pending
 * skip, a finished load shows the ad at once, and show uses up a pending skip instead of showing.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;

/**
 * The BACK_GROUND placement's controller: the ad shown once loaded after the app went to the
 * background, unless the screen that asked for it came back first.
 */
public class BackgroundScene extends InterstitialAd {

    private boolean adShowing;
    private boolean skipShow;

    public BackgroundScene(AMApplication application) {
        super(application, AdPlacement.BACK_GROUND);
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    /** The screen that asked for this ad came back first: the next show is skipped. */
    public void markSkipShow() {
        skipShow = true;
    }

    /** A new request: an earlier skip no longer holds. */
    @Override
    public boolean loadAd() {
        skipShow = false;
        return super.loadAd();
    }

    /**
     * Shows as soon as the load completes, instead of waiting for a caller.
     */
    @Override
    protected void postLoaded() {
        show();
    }

    @Override
    public boolean show() {
        if (skipShow) {
            // Reset here so that only one show is skipped.
            skipShow = false;
            return false;
        }
        adShowing = super.show();
        if (adShowing) {
            placement.setRequestId(0);
        }
        return adShowing;
    }

    @Override
    public void onAdClosed(AdType type) {
        // Cleared before the parent's handling, so isAdShowing is already false for anything that
        // handling triggers.
        adShowing = false;
        super.onAdClosed(type);
    }
}
