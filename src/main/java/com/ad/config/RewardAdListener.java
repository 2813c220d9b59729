/*
 * Callbacks for a rewarded ad's load, its failure with a code and message, display, video start
 * and completion, close, and click.
 */
package com.ad.config;

public interface RewardAdListener {
    void onRewardLoaded(RewardAd ad);

    void onRewardFailed(RewardAd ad, int code, String msg);

    void onRewardShown(RewardAd ad);

    void onRewardVideoStarted(RewardAd ad);

    void onRewardClosed(RewardAd ad);

    void onRewardVideoCompleted(RewardAd ad);

    void onRewardClicked(RewardAd ad);
}
