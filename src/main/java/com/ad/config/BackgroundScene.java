package com.ad.config;

import com.hm.base.android.mob.AMApplication;

/** The BACK_GROUND placement's controller: the ad shown as the app goes to the background. */
public class BackgroundScene extends InterstitialAd {

    private boolean adShowing;
    private boolean skipShow;

    public BackgroundScene(AMApplication application) {
        super(application, HomeScreen.BACK_GROUND);
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    /** The screen that asked for this ad closed first: the next show is skipped. */
    public void markSkipShow() {
        skipShow = true;
    }

    @Override
    public boolean show() {
        if (skipShow) {
            skipShow = false;
            return false;
        }
        adShowing = super.show();
        return adShowing;
    }

    @Override
    public void onAdClosed2(AdType type) {
        adShowing = false;
        super.onAdClosed2(type);
    }
}
