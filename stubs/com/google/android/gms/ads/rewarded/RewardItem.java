// Stand-in for the Google Mobile Ads SDK (RewardItem), used because the SDK is not on Maven Central.
package com.google.android.gms.ads.rewarded;

/**
 * This stub is empty, while the real interface declares getType and getAmount.
 */
public interface RewardItem {
}
