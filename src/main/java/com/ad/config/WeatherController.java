/*
 * Builds the three weather parts in dependency order: the cache and the mark factory first, then
 * the task runner that receives both. The runner and every getter caller therefore share one cache
 * and one set of marks.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;

import easy.weather.WeatherModule;

/**
 * Holds the weather module's cache, request marks and task runner.
 */
public class WeatherController {
    private final WeatherPreferenceCache cache;
    private final WeatherTaskMarkFactory markFactory;
    private final WeatherTaskRunner taskRunner;

    public WeatherController(AMApplication application, WeatherModule module) {
        cache = new WeatherPreferenceCache(application);
        markFactory = new WeatherTaskMarkFactory(application);
        taskRunner = new WeatherTaskRunner(application, cache, markFactory);
    }

    public WeatherTaskMarkFactory getMarkFactory() {
        return markFactory;
    }

    public WeatherTaskRunner getTaskRunner() {
        return taskRunner;
    }

    public WeatherPreferenceCache getCache() {
        return cache;
    }
}
