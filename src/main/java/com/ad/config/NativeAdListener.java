package com.ad.config;

public interface NativeAdListener {
    void onNativeLoaded(NativeAd2 ad);

    void onNativeFailed(NativeAd2 ad, int code, String msg);

    void onNativeClicked(NativeAd2 ad);

    void onNativeImpression(NativeAd2 ad);

    void onNativeError(NativeAd2 ad, String errorText);
}
