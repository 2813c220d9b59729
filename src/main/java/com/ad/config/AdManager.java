/*
 * Sends every load to the ad module's single AdSceneHolder, so the loader and the preloader are
 * the same object. It also listens for the swipe panel and loads the SWIPE placement when the
 * panel appears.
 */
package com.ad.config;

import com.tools.ad.ADModule;

/**
 * The app's ad manager: loads placements through the ad module's controllers, and loads the
 * swipe panel's ad when the panel shows.
 */
public class AdManager implements SwipeManager.Listener {

    public AdManager() {
    }

    public AdSceneHolder getAdLoader() {
        return ADModule.get().getAdController();
    }

    public AdSceneHolder getPreloader() {
        return getAdLoader();
    }

    public boolean loadAd(AdPlacement screen) {
        return getAdLoader().loadAd(screen);
    }

    @Override
    public boolean intercept(int swipeId) {
        return false;
    }

    @Override
    public void onShown(int swipeId) {
        // loadScene also posts a failure, or announces a ready ad again, as enterScene does.
        getAdLoader().loadScene(AdPlacement.SWIPE);
    }

    @Override
    public void onHidden(int swipeId) {
    }
}
