/*
 * Callbacks for a banner's load, its failure with a code and message, and its click.
 */
package com.ad.config;

public interface BannerAdListener {
    void onBannerLoaded(AmBannerAd ad);

    void onBannerFailed(AmBannerAd ad, int code, String msg);

    void onBannerClicked(AmBannerAd ad);
}
