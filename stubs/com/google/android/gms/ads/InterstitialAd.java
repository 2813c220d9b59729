// Stand-in for the Google Mobile Ads SDK (InterstitialAd): fills when its unit id is set, shows AdActivity.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * With no unit id this reports ERROR_CODE_INVALID_REQUEST later, while the real InterstitialAd
     * throws IllegalStateException at once.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        AdRequest.answer(adUnitId, new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        }, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    /** An interstitial shows once; a loaded one opens the full-screen AdActivity. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdActivity.start(context, "Test Interstitial " + adUnitId, adListener);
    }
}
