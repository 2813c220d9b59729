/*
 * Creates one controller per placement the first time it is asked, then returns that same
 * controller every time. Every load, preload, view and release call for a placement therefore acts
 * on shared state. loadScene and enterScene also report the outcome at once, while loadAd,
 * requestAd and preload only start a load.
 */
package com.ad.config;

import android.view.View;

import com.hm.base.android.mob.AMApplication;

import java.util.EnumMap;

/**
 * Holds one controller per placement. It is the scene manager, the ad loader and the preloader
 * that the app's screens call, so each of them sees the same loaded ad.
 */
public class AdSceneHolder {

    private final AMApplication application;
    /**
     * Entries are never removed, so each controller lives as long as this holder.
     */
    private final EnumMap<AdPlacement, MediationAdController> controllers = new EnumMap<>(AdPlacement.class);

    public AdSceneHolder(AMApplication application) {
        this.application = application;
    }

    /**
     * Synchronized so that concurrent first requests cannot build two controllers for one
     * placement; the other methods rely on this call for that.
     */
    public synchronized MediationAdController getLoader(AdPlacement screen) {
        MediationAdController controller = controllers.get(screen);
        if (controller == null) {
            // For example, HOME_TRASH_INTERSTITIAL is full screen and gets an InterstitialAd,
            // while HOME_TRASH_COMPLETED gets a plain MediationAdController.
            if (screen == AdPlacement.SPLASH) {
                controller = new SplashAdScene(application);
            } else if (screen == AdPlacement.BACK_GROUND) {
                controller = new BackgroundScene(application);
            } else if (screen.isFullScreen()) {
                controller = new InterstitialAd(application, screen);
            } else {
                controller = new MediationAdController(application, screen);
            }
            controllers.put(screen, controller);
        }
        return controller;
    }

    public MediationAdController getScene(AdPlacement screen) {
        return getLoader(screen);
    }

    public boolean isSceneEnabled(AdPlacement screen) {
        return getLoader(screen).isEnabled();
    }

    /** The user entered the scene: its ad is wanted now, and the scene is told at once if there is none. */
    public void enterScene(AdPlacement screen) {
        MediationAdController controller = getLoader(screen);
        // Three outcomes: a refused load posts a failure; an accepted load with an ad already
        // present posts loaded again; an accepted load with no ad yet posts nothing here.
        if (!controller.loadAd()) {
            controller.postFailed();
        } else if (controller.getCurrentAd() != null) {
            controller.postLoaded();
        }
    }

    /** The user left the scene: its ad is released. */
    public void exitScene(AdPlacement screen) {
        getLoader(screen).release();
    }

    public boolean loadAd(AdPlacement screen) {
        return getLoader(screen).loadAd();
    }

    /** Loads the placement's ad; with refresh, a loaded one is dropped first. */
    public boolean loadAd(AdPlacement screen, boolean refresh) {
        MediationAdController controller = getLoader(screen);
        // Releases only a finished ad, so a load already in progress is never cut off before
        // loadAd asks again.
        if (refresh && controller.getCurrentAd() != null && !controller.isLoading()) {
            controller.release();
        }
        return controller.loadAd();
    }

    /** A scene's event happened: its ad loads, or the loaded one is announced again. */
    public void loadScene(AdPlacement screen) {
        enterScene(screen);
    }

    public void requestAd(AdPlacement screen) {
        loadAd(screen);
    }

    public void preload(AdPlacement screen) {
        loadAd(screen);
    }

    public View getAdView(AdPlacement screen) {
        return getLoader(screen).getAdView();
    }

    public void destroyAd(AdPlacement screen) {
        getLoader(screen).release();
    }

    public Ad getCachedAd(AdPlacement screen) {
        return getLoader(screen).getCurrentAd();
    }

    /** The placement's controller when it holds a loaded ad, else null. */
    public MediationAdController getAd(AdPlacement screen) {
        MediationAdController controller = getLoader(screen);
        // Null means no loaded ad rather than an unknown placement, because getLoader always
        // creates a controller.
        return controller.getCurrentAd() == null ? null : controller;
    }
}
