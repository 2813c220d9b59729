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
    private final EnumMap<HomeScreen, MediationAdController> controllers = new EnumMap<>(HomeScreen.class);

    public AdSceneHolder(AMApplication application) {
        this.application = application;
    }

    public synchronized MediationAdController getLoader(HomeScreen screen) {
        MediationAdController controller = controllers.get(screen);
        if (controller == null) {
            if (screen == HomeScreen.SPLASH) {
                controller = new SplashAdScene(application);
            } else if (screen == HomeScreen.BACK_GROUND) {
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

    public MediationAdController getScene(HomeScreen screen) {
        return getLoader(screen);
    }

    public boolean isSceneEnabled(HomeScreen screen) {
        return getLoader(screen).isEnabled();
    }

    /** The user entered the scene: its ad is wanted now, and the scene is told at once if there is none. */
    public void enterScene(HomeScreen screen) {
        MediationAdController controller = getLoader(screen);
        if (!controller.loadAd()) {
            controller.postFailed();
        } else if (controller.getCurrentAd() != null) {
            controller.postLoaded();
        }
    }

    /** The user left the scene: its ad is released. */
    public void exitScene(HomeScreen screen) {
        getLoader(screen).release();
    }

    public boolean loadAd(HomeScreen screen) {
        return getLoader(screen).loadAd();
    }

    /** Loads the placement's ad; with refresh, a loaded one is dropped first. */
    public boolean loadAd(HomeScreen screen, boolean refresh) {
        MediationAdController controller = getLoader(screen);
        if (refresh && controller.getCurrentAd() != null && !controller.isLoading()) {
            controller.release();
        }
        return controller.loadAd();
    }

    /** A scene's event happened: its ad loads, or the loaded one is announced again. */
    public void loadScene(HomeScreen screen) {
        enterScene(screen);
    }

    public void requestAd(HomeScreen screen) {
        loadAd(screen);
    }

    public void preload(HomeScreen screen) {
        loadAd(screen);
    }

    public View getAdView(HomeScreen screen) {
        return getLoader(screen).getAdView();
    }

    public void destroyAd(HomeScreen screen) {
        getLoader(screen).release();
    }

    public Ad getCachedAd(HomeScreen screen) {
        return getLoader(screen).getCurrentAd();
    }

    /** The placement's controller when it holds a loaded ad, else null. */
    public MediationAdController getAd(HomeScreen screen) {
        MediationAdController controller = getLoader(screen);
        return controller.getCurrentAd() == null ? null : controller;
    }
}
