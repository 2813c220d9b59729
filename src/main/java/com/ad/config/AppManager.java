/*
 * Extends AdManager with what screens ask for: whether the SDK is ready, taken from the
 * application, plus the scene holder and the request registry.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;

/** The ad engine as the app's screens see it: SDK state, scenes and config. */
public class AppManager extends AdManager {

    private final AMApplication application;

    public AppManager(AMApplication application) {
        this.application = application;
    }

    public boolean isAdSdkReady() {
        return application.isAdSdkReady();
    }

    public AdSceneHolder getAdSceneManager() {
        return getAdLoader();
    }

    /**
     * Returns the same object as getAdSceneManager, since both return getAdLoader().
     */
    public AdSceneHolder getSceneManager() {
        return getAdLoader();
    }

    public AdRequestRegistry getConfigManager() {
        return AdRequestRegistry.getInstance();
    }

    public boolean hasCachedConfig() {
        return AdRequestRegistry.getInstance().hasCachedConfig();
    }
}
