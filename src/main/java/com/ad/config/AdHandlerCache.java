/*
 * Keeps one show limiter per placement key, built lazily and shared across threads. getAdHandler
 * maps each AdPlacement to a limiter class, and getOrCreate looks that limiter up by class name
 * plus placement key. createInstance builds a missing limiter with the application, the ADModule
 * and the key, which becomes the limiter's preference key prefix. Counters live in preferences
 * under that prefix, so two limiters with the same key would share counts.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;
import com.tools.ad.ADModule;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 针对广告位的处理器缓存
 */
public class AdHandlerCache {
    private AMApplication application;
    private ADModule adModule;
    // 用来保存所有的策略帮助类
    private ConcurrentHashMap<String, Object> cache;

    public AdHandlerCache(AMApplication application, ADModule adModule) {
        this.application = application;
        this.adModule = adModule;

        cache = new ConcurrentHashMap<>();
    }

    private <T> T getOrCreate(Class<T> clazz, String id) {
        String prefix = clazz.getName() + id;

        // Double-checked lookup: the unlocked get serves the common hit, and the second get inside
        // the lock stops two threads from creating duplicates. Locking on the Class object
        // serialises creation per limiter type only.
        Object service = cache.get(prefix);
        if (service == null) {
            synchronized (clazz) {
                service = cache.get(prefix);
                if (service == null) {
                    service = createInstance(clazz, id);
                    // If createInstance returns null for an unlisted class, ConcurrentHashMap.put
                    // throws NullPointerException.
                    cache.put(prefix, service);
                }
            }
        }
        // The unchecked cast holds because createInstance builds exactly the requested class.
        return (T) service;
    }

    private <T> T createInstance(Class<T> clazz, String id) {
        // Compares exact class identity, so a subclass not listed here falls through to null.
        if (clazz == InterstitialAdLimiter.class) {
            return (T) new InterstitialAdLimiter(application, adModule, id);

        } else if (clazz == LandingAdLimiter.class) {
            return (T) new LandingAdLimiter(application, adModule, id);

        } else if (clazz == ScreenAdLimiter.class) {
            return (T) new ScreenAdLimiter(application, adModule, id);

        } else if (clazz == AppOuterAdLimiter.class) {
            return (T) new AppOuterAdLimiter(application, adModule, id);

        } else if (clazz == FunctionAdLimiter.class) {
            return (T) new FunctionAdLimiter(application, adModule, id);

        } else if (clazz == DeferAdLimiter.class) {
            return (T) new DeferAdLimiter(application, adModule, id);

        }else if(clazz==AutoClickAdLimiter.class){
            return (T) new AutoClickAdLimiter(application, adModule, id);

        }

        return null;
    }

    /**
     * Several placements share a limiter class but each gets its own key. For example, SPLASH and
     * LANDING_INTERSTITIAL both get an InterstitialAdLimiter and keep separate counts. Placements
     * not listed return null, so callers must check.
     */
    public AdShowLimiter getAdHandler(AdPlacement placement) {
        switch (placement) {
            case TRIGGER:
            case SPLASH:

            case HOME_TRASH_COMPLETED:
            case HOME_TRASH_INTERSTITIAL:
            case HOME_POWER_COMPLETED:
            case HOME_POWER_INTERSTITIAL:
            case HOME_CPU_COMPLETED:
            case HOME_CPU_INTERSTITIAL:
            case HOME_BOOST_COMPLETED:
            case HOME_BOOST_INTERSTITIAL:
                return getOrCreate(InterstitialAdLimiter.class, placement.getKey());

            case LANDING_INTERSTITIAL:
            case BACK_HOME_INTERSTITIAL:
                return getOrCreate(InterstitialAdLimiter.class,placement.getKey());

            case LANDING:
                return getOrCreate(LandingAdLimiter.class, placement.getKey());

            case CHARGING_SCREEN:
                return getOrCreate(ScreenAdLimiter.class, placement.getKey());

            case WEATHER:
            case WEATHER_FULL_SCREEN:

            case SWIPE:

            case APP_INSTALL:
            case APP_UNINSTALL:
                return getOrCreate(ScreenAdLimiter.class, placement.getKey());

            case WEATHER_CLOSE:

            case SWIPE_CLOSE:

            case APP_INSTALL_DEFER:
            case APP_UNINSTALL_DEFER:
                return getOrCreate(DeferAdLimiter.class, placement.getKey());

            case APP_OUTER_AD:
            case BACK_GROUND:
                // These two use AppOuterAdLimiter, which also sends an analytics event whenever
                // the daily cap blocks a show.
                return getOrCreate(AppOuterAdLimiter.class, placement.getKey());

            case FUNCTION_BOOST:
            case FUNCTION_POWER:
            case FUNCTION_COOL:
                return getOrCreate(FunctionAdLimiter.class, placement.getKey());

            case AUTO_CLICK:
                return getOrCreate(AutoClickAdLimiter.class, placement.getKey());

            case AUTO_CLEAN:
                return getOrCreate(ScreenAdLimiter.class, placement.getKey());

            case AUTO_CLEAN_DEFER:
                return getOrCreate(DeferAdLimiter.class, placement.getKey());

            default:
                return null;
        }
    }
}
