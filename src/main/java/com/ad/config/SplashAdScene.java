/*
 * Adapts the interstitial controller to the splash placement. Each outcome is posted under a
 * splash-specific message id, and a failed load or show is reported as a failure so the splash can
 * move on.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;

/** The SPLASH placement's controller, which is also the splash state of the app. */
public class SplashAdScene extends InterstitialAd {

    /**
     * Only set and read through the two methods below; the ad logic here never changes it.
     */
    private boolean showing;

    public SplashAdScene(AMApplication application) {
        super(application, AdPlacement.SPLASH);
    }

    /** The splash asks for its ad; when none can be loaded it is told at once that it failed. */
    public void setAdRequested(boolean requested) {
        // loadAd returning false means no request could start, so the failure is posted at once; a
        // false request posts nothing.
        if (requested && !loadAd()) {
            postFailed();
        } else if (requested && currentAd != null) {
            postLoaded();
        }
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Shows the splash ad; when it cannot be shown the splash is told it failed, so it goes on. */
    @Override
    public boolean show() {
        boolean shown = super.show();
        if (!shown) {
            postFailed();
        }
        return shown;
    }

    @Override
    protected void postLoaded() {
        post(R.id.msg_ad_splash_loaded, null);
    }

    @Override
    protected void postFailed() {
        post(R.id.msg_ad_splash_failed, null);
    }

    @Override
    protected void postClosed() {
        post(R.id.msg_ad_splash_closed, null);
    }
}
