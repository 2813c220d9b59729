/*
 * Builds the view for a banner ad card: it takes the ad view held by the placement's controller,
 * uses an empty View when there is none, and wraps an AdMob AdView in an AmBannerCardView before
 * returning it.
 */
package com.ad.config;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.tools.ad.ui.crad.view.AmBannerCardView;

public class AdBannerCardBuilder extends CardBuilder {

    @Override
    public View createView(Activity activity, Card card, int index, AdPlacement entry) {
        // card for admob banner
        View adView = entry.getController().getAdView();
        // An empty View keeps the card slot non-null when no ad view exists.
        if (adView == null) {
            this.view = new View(activity);
        } else {
            this.view = adView;
        }

        if (this.view instanceof AdView) {
            AmBannerCardView amBannerCardView = new AmBannerCardView(activity.getApplicationContext());
            amBannerCardView.setAdView(view);
            view = amBannerCardView;
        }

        return this.view;
    }

}
