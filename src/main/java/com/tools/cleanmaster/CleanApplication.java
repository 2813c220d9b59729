/*
 * Abstract application class for the cleaner. Subclasses supply the configs, preferences and a
 * component holder, and this class gets further services from them. The holder is cast to
 * AppModule or AppComponentFactory, so it must be of those types for the matching getters to work.
 * All ad getters go through the registered ad module, which must exist before they are called.
 */
package com.tools.cleanmaster;

import android.content.Context;

import com.ad.config.AppConfig;
import com.ad.config.AdManager;
import com.ad.config.AdSettings;
import com.ad.config.AppComponent;
import com.ad.config.AppComponentFactory;
import com.ad.config.AppModule;
import com.ad.config.AutoCleanScheduler;
import com.ad.config.BatteryStateMonitor;
import com.ad.config.NetworkConfig;
import com.ad.config.Preferences;
import com.ad.config.RequestParams;
import com.hm.base.android.mob.AMApplication;

/** The cleaner's application layer between the framework and AppApplication. */
public abstract class CleanApplication extends AMApplication {

    public static CleanApplication getInstance() {
        // Casts the framework singleton. It throws if the running application is not a
        // CleanApplication.
        return (CleanApplication) AMApplication.getInstance();
    }

    public static CleanApplication getApp() {
        return getInstance();
    }

    public static Context getAppContext() {
        return getInstance();
    }

    public abstract AppConfig getAdConfig();

    public abstract AdManager getAdManager();

    public abstract NetworkConfig getNetworkConfig();

    public abstract AppComponent getComponentHolder();

    public abstract Preferences getPrefs();

    public abstract AdSettings getConfig();

    public RequestParams getRequestParams() {
        return ((AppModule) getComponentHolder()).getRequestParams();
    }

    public BatteryStateMonitor getBatteryMonitor() {
        return ((AppComponentFactory) getComponentHolder()).getBatteryMonitor();
    }

    public AutoCleanScheduler getAutoCleanScheduler() {
        return ((AppComponentFactory) getComponentHolder()).getAutoCleanScheduler();
    }

    /** The one store of the auto-clean switches, interval and totals. */
    public com.ad.config.AutoCleanPrefs getAutoCleanPrefs() {
        // Returns a new AutoCleanPrefs on every call, so two calls never return the same object.
        return new com.ad.config.AutoCleanPrefs(this);
    }

    /**
     * One ResultConfig for the whole life of the application, shared by every caller.
     */
    private final com.ad.config.ResultConfig resultConfig = new com.ad.config.ResultConfig();

    /** Result-page switch of the trash screen. */
    public com.ad.config.ResultConfig getResultConfig() {
        return resultConfig;
    }

    public com.ad.config.LaunchState getLaunchState() {
        return com.ad.config.LaunchState.get(this);
    }

    /** Called on exit with true: background work goes on after the screens close. */
    public void setServiceEnabled(boolean enabled) {
    }

    // Ad facades: each ends in the ad module's per-placement controllers.

    /** The ad module starts the SDK; it reports ready once the configs are there. */
    @Override
    protected void startAdSdk() {
        // Delegates to the ad module, so ADModule must be registered before the framework calls
        // this.
        com.tools.ad.ADModule.get().startSdk();
    }

    public com.ad.config.AppManager getAppManager() {
        return com.tools.ad.ADModule.get().getAppManager();
    }

    /**
     * Another name for getAppManager; both return the module's single AppManager.
     */
    public com.ad.config.AppManager getAdEngine() {
        return getAppManager();
    }

    public com.ad.config.AdSceneHolder getSceneManager() {
        return com.tools.ad.ADModule.get().getAdController();
    }

    public com.ad.config.AdSceneHolder getAdLoader() {
        return getSceneManager();
    }

    public com.ad.config.SplashAdScene getSplashState() {
        // The cast assumes the SPLASH loader is a SplashAdScene and throws if it is not.
        return (com.ad.config.SplashAdScene) getSceneManager().getLoader(com.ad.config.AdPlacement.SPLASH);
    }

    /**
     * Returns the registry singleton, the same object on every call.
     */
    public com.ad.config.AdRequestRegistry getAdConfigManager() {
        return com.ad.config.AdRequestRegistry.getInstance();
    }
}
