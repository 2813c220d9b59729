/*
 * Banner contract: set an AdListener, call load, then add the result of getView to a layout.
 */
package com.ad.config;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/** A banner ad whose view is placed by the caller. */
public interface AmBannerAd extends Ad {
    boolean isLoading();

    void setAdListener(AdListener listener);

    void load();

    View getView();
}
