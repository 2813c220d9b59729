/*
 * Reads a flag from AdConfigPrefs. The first call stores it, then asks the weather module, found
 * by its key, to open its screen.
 */
package com.ad.config;

import android.content.Context;

import com.hm.base.android.mob.AMApplication;

import easy.weather.WeatherModule;

/**
 * Introduces the weather screen once: the first show opens it, later shows do nothing.
 */
public class WeatherGuide {
    private final Context context;

    public WeatherGuide(Context context) {
        this.context = context;
    }

    public void show() {
        AdConfigPrefs prefs = new AdConfigPrefs(context);
        if (prefs.isWeatherGuideShown()) {
            return;
        }
        // Stored before the launch, so a failing launch still counts as shown.
        prefs.setWeatherGuideShown(true);
        ((WeatherModule) AMApplication.getInstance().getModule(WeatherModule.MODULE_KEY)).startWeatherActivity();
    }
}
