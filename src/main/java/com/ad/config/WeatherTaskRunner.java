/*
 * Every request ends in run(), which hands the mark to the application's task system and stores a
 * successful result in the shared cache before calling the listener. The weather requests go
 * through runForLocation, which may chain a location lookup in front of the real request. That
 * lookup always uses the factory's shared location mark.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;
import com.hm.base.android.mob.task.mark.ATaskMark;

import easy.weather.bean.LocationInfo;
import easy.weather.task.mark.Http24HoursForecastTaskMark;
import easy.weather.task.mark.HttpDailyWeatherTaskMark;
import easy.weather.task.mark.HttpLocationInfoTaskMark;
import easy.weather.task.mark.WeatherTaskMark;

/**
 * Runs the weather requests through the framework's task system, keeps each result in the cache,
 * then tells the listener. Weather requests take the cached location key; when none is cached,
 * the location is looked up first from the stored "lat,lon".
 */
public class WeatherTaskRunner {
    private final AMApplication application;
    private final WeatherPreferenceCache cache;
    private final WeatherTaskMarkFactory factory;

    public WeatherTaskRunner(AMApplication application, WeatherPreferenceCache cache, WeatherTaskMarkFactory factory) {
        this.application = application;
        this.cache = cache;
        this.factory = factory;
    }

    public void requestLocationInfo(TaskResultListener listener, HttpLocationInfoTaskMark mark) {
        // The query is the stored "lat,lon" string as is, and it is empty when none was saved.
        mark.setParam("q", cache.getLastLocation());
        run(mark, listener);
    }

    public void requestTodayWeather(TaskResultListener listener, ATaskMark mark) {
        // A mark that is not a WeatherTaskMark throws ClassCastException here.
        runForLocation((WeatherTaskMark) mark, listener);
    }

    public void requestDailyWeather(TaskResultListener listener, HttpDailyWeatherTaskMark mark) {
        runForLocation(mark, listener);
    }

    public void request24HoursForecast(TaskResultListener listener, Http24HoursForecastTaskMark mark) {
        runForLocation(mark, listener);
    }

    /**
     * Three cases, in order. A cached LocationInfo supplies the key at once. No stored location
     * fails without any request. Otherwise the lookup runs first, and because run() caches its
     * result, the next weather request takes the first case.
     */
    private void runForLocation(final WeatherTaskMark mark, final TaskResultListener listener) {
        LocationInfo info = cache.getLocationInfo();
        if (info != null) {
            mark.setParam("key", info.getKey());
            run(mark, listener);
            return;
        }
        if (cache.getLastLocation().isEmpty()) {
            listener.onTaskResult(mark, new ApiException("no location", null), null);
            return;
        }
        requestLocationInfo(new TaskResultListener() {
            @Override
            public void onTaskResult(ATaskMark locationMark, ApiException error, Object result) {
                if (error != null) {
                    // A failed lookup is reported under the weather mark, so the caller sees its
                    // own request fail.
                    listener.onTaskResult(mark, error, null);
                } else {
                    mark.setParam("key", ((LocationInfo) result).getKey());
                    run(mark, listener);
                }
            }
        }, factory.getLocationInfoMark());
    }

    private void run(ATaskMark mark, final TaskResultListener listener) {
        application.runTask(mark, new TaskResultListener() {
            @Override
            public void onTaskResult(ATaskMark mark, ApiException error, Object result) {
                if (error == null) {
                    // The cache is written first, so a listener that reads the cache sees the new
                    // value; errors leave the old values in place.
                    cache.saveResult(result);
                }
                listener.onTaskResult(mark, error, result);
            }
        });
    }
}
