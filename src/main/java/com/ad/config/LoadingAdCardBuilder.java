/*
 * Inflates the loading-ad card, exposes its ad_layout frame, and starts a preload for the
 * placement when its controller holds no current ad.
 */
package com.ad.config;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tools.cleanmaster.CleanApplication;

/**
 * create loading ad card view
 */
public class LoadingAdCardBuilder extends CardBuilder {


    public FrameLayout adLayout;
    public AdPlacement entry;

    public View loadingView;


    @Override
    public View createView(Activity activity, Card card, int index, AdPlacement entry) {

        CleanApplication application = CleanApplication.getApp();
        LayoutInflater inflater = LayoutInflater.from(application);
        this.entry = entry;
        this.view = inflater.inflate(R.layout.card_loading_ad, null);
        adLayout = (FrameLayout) this.view.findViewById(R.id.ad_layout);

        // no ad view yet: start loading one for this entry
        if (this.entry.getController().getCurrentAd() == null) {
            application.getAdManager().getPreloader().preload(entry);
        }
        return this.view;
    }


}
