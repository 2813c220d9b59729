/*
 * Receives show and close notices for an ad view, each with the placement's rules.
 */
package com.ad.config;

public interface AdViewListener {
    void onAdShown(AdInfo info);

    void onAdClosed(AdInfo info);
}
