/*
 * Builds the ad module's services when AppComponent calls createService with a requested class,
 * and the typed getters route through getService. Some services depend on others: AdPopupService
 * receives the loader, and the loader receives the provider. Asking for the popup service can
 * therefore pull in the loader and provider first. Every AdProvider is created with a new
 * AdNullPolicy.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;
import com.tools.ad.ADModule;

/**
 * 广告模块对象的工厂
 */

public class AdModuleFactory extends AppComponent {
    private ADModule adModule;

    public AdModuleFactory(AMApplication context, ADModule adModule) {
        super(context);
        this.adModule = adModule;
    }

    @Override
    protected <T> T createService(Class<T> cls, String id) {
        if (cls == AdConfigPrefs.class) {
            return (T) new AdConfigPrefs(application);

        } else if (cls == AdDefaultService.class) {
            return (T) new AdDefaultService();

        } else if (cls == AdSceneHolder.class) {
            return (T) new AdSceneHolder(application);

        } else if (cls == AdPopupService.class) {
            // getAdLoader() runs inside this construction, which may itself trigger creation of
            // AdLoaderService and then AdProvider.
            return (T) new AdPopupService(application, getAdLoader(), adModule);

        } else if (cls == AdLoaderService.class) {
            return (T) new AdLoaderService(getAdProvider(), application, adModule);

        } else if (cls == AdProvider.class) {
            return (T) new AdProvider(application, new AdNullPolicy());

        } else if (cls == AdHandlerCache.class) {
            return (T) new AdHandlerCache(application, adModule);

        } else if(cls==AdDisplayHelper.class){
            return (T) new AdDisplayHelper(application,adModule);
        }

        return null;
    }

    public AdConfigPrefs getConfigPrefs() {
        return getService(AdConfigPrefs.class);
    }

    /**
     * Returns the per-placement limiter cache despite the getter's name.
     */
    public AdHandlerCache getServiceCache() {
        return getService(AdHandlerCache.class);
    }

    public AdLoaderService getAdLoader() {
        return getService(AdLoaderService.class);
    }

    public AdProvider getAdProvider() {
        return getService(AdProvider.class);
    }

    public AdDisplayHelper getDisplayHelper(){
        return getService(AdDisplayHelper.class);
    }
}
