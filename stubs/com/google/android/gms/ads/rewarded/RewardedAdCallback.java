// Stand-in for the Google Mobile Ads SDK (RewardedAdCallback), used because the SDK is not on Maven Central.
package com.google.android.gms.ads.rewarded;

/**
 * This stub lacks onRewardedAdFailedToShow, which the real class has.
 */
public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);
}
