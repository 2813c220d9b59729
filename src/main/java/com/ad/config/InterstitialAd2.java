package com.ad.config;

/** A full-screen ad that shows itself once it is loaded. */
public interface InterstitialAd2 extends Ad {
    void show();
}
