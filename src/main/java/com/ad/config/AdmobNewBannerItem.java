/*
 * Wraps one banner AdView for a unit id: load builds a fresh view, gives it the stored listener
 * and requests an ad, and getView returns that view for the caller to place. The listener is kept
 * in a field so that one set before load still reaches the view that load builds later. destroy
 * releases the view so that the next load starts from nothing.
 */
package com.ad.config;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/** AdMob banner (AM_NEW_BANNER); its view is the AdView. */
public class AdmobNewBannerItem implements AmBannerAd {

    private final Context context;
    private final String source;
    private final String unitId;
    private AdListener adListener;
    private AdView adView;

    public AdmobNewBannerItem(Context context, String unitId) {
        this(context, "am_new", unitId);
    }

    protected AdmobNewBannerItem(Context context, String source, String unitId) {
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

    @Override
    public boolean isLoading() {
        // False before the first load and after destroy, since there is then no view to ask.
        return adView != null && adView.isLoading();
    }

    @Override
    public void setAdListener(AdListener listener) {
        this.adListener = listener;
        if (adView != null) {
            adView.setAdListener(listener);
        }
    }

    @Override
    public void load() {
        // Any earlier view is destroyed first, so repeated loads never leave two live views; a
        // caller still holding an older getView result then holds a destroyed view.
        destroy();
        adView = new AdView(context);
        adView.setAdUnitId(unitId);
        adView.setAdListener(adListener);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public View getView() {
        return adView;
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
