package com.ad.config;

public interface InterstitialAdListener {
    void onInterstitialLoaded(InterstitialAd2 ad);

    void onInterstitialFailed(InterstitialAd2 ad, int code, String msg);

    void onInterstitialShown(InterstitialAd2 ad);

    void onInterstitialClicked(InterstitialAd2 ad);

    void onInterstitialClosed(InterstitialAd2 ad);
}
