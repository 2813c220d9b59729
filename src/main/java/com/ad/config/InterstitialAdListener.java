/*
 * Callbacks for the life of an interstitial, each naming the ad it concerns; failures also carry a
 * code and a message.
 */
package com.ad.config;

public interface InterstitialAdListener {
    void onInterstitialLoaded(InterstitialItem ad);

    void onInterstitialFailed(InterstitialItem ad, int code, String msg);

    void onInterstitialShown(InterstitialItem ad);

    void onInterstitialClicked(InterstitialItem ad);

    void onInterstitialClosed(InterstitialItem ad);
}
