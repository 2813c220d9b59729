// Stand-in for the Google Mobile Ads SDK (RewardedAdLoadCallback), used because the SDK is not on Maven Central.
package com.google.android.gms.ads.rewarded;

public class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
