// Stand-in for the Google Mobile Ads SDK (AdListener), used because the SDK is not on Maven Central.
package com.google.android.gms.ads;

/**
 * This stub lacks onAdClicked and onAdImpression, which the real class has.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
