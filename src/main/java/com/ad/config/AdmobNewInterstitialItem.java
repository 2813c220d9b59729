/*
 * Wraps one full-screen InterstitialAd for a unit id. load makes a new ad object each time, gives
 * it the stored listener and requests an ad. show displays the ad only once it reports loaded, so
 * calling show before the load finishes does nothing. Because the listener is kept in a field,
 * setAdListener may come before or after load.
 */
package com.ad.config;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** AdMob interstitial (AM_NEW_INTERSTITIAL). */
public class AdmobNewInterstitialItem implements InterstitialItem {

    private final Context context;
    private final String source;
    private final String unitId;
    private AdListener adListener;
    private InterstitialAd interstitial;

    public AdmobNewInterstitialItem(Context context, String unitId) {
        this(context, "am_new", unitId);
    }

    protected AdmobNewInterstitialItem(Context context, String source, String unitId) {
        this.context = context;
        this.source = source;
        this.unitId = unitId;
    }

    @Override
    public String getSource() {
        return source;
    }

    public String getUnitId() {
        return unitId;
    }

    public boolean isLoading() {
        return interstitial != null && interstitial.isLoading();
    }

    public boolean isLoaded() {
        // False until load has been called and the SDK has finished loading, and false again after
        // destroy.
        return interstitial != null && interstitial.isLoaded();
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
        if (interstitial != null) {
            interstitial.setAdListener(listener);
        }
    }

    public void load() {
        // Each call replaces the previous object, so isLoaded and show follow only the newest
        // request.
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(unitId);
        interstitial.setAdListener(adListener);
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void show() {
        if (isLoaded()) {
            interstitial.show();
        }
    }

    public void destroy() {
        interstitial = null;
    }
}
