/*
 * Events a BaseNativeAd reports to its listener: loaded, failed with a code and message, clicked,
 * impression, and an error text.
 */
package com.ad.config;

public interface NativeAdListener {
    void onNativeLoaded(BaseNativeAd ad);

    void onNativeFailed(BaseNativeAd ad, int code, String msg);

    void onNativeClicked(BaseNativeAd ad);

    void onNativeImpression(BaseNativeAd ad);

    void onNativeError(BaseNativeAd ad, String errorText);
}
