/*
 * Builds the five task marks once, in the constructor, from path strings in resources, and every
 * getter hands back the same instance. Parameters that WeatherTaskRunner sets on a mark therefore
 * stay on it for later requests. The today and today-for-notify marks take the same path string
 * but are separate objects.
 */
package com.ad.config;

import android.content.Context;

import easy.weather.task.mark.Http24HoursForecastTaskMark;
import easy.weather.task.mark.HttpDailyWeatherTaskMark;
import easy.weather.task.mark.HttpLocationInfoTaskMark;
import easy.weather.task.mark.HttpTodayWeatherForNotifyTaskMark;
import easy.weather.task.mark.HttpTodayWeatherTaskMark;

/**
 * One mark for each weather request; the request paths are settings beside the server base URL.
 */
public class WeatherTaskMarkFactory {
    private final HttpLocationInfoTaskMark locationInfoMark;
    private final HttpTodayWeatherTaskMark todayWeatherMark;
    private final HttpTodayWeatherForNotifyTaskMark todayWeatherForNotifyMark;
    private final HttpDailyWeatherTaskMark dailyWeatherMark;
    private final Http24HoursForecastTaskMark hoursForecastMark;

    /**
     * All resource lookups happen here, so the context must be able to resolve strings at
     * construction.
     */
    public WeatherTaskMarkFactory(Context context) {
        locationInfoMark = new HttpLocationInfoTaskMark(context.getString(R.string.weather_path_location));
        // Read once and shared by both today marks, so changing this resource changes both
        // requests.
        String current = context.getString(R.string.weather_path_current);
        todayWeatherMark = new HttpTodayWeatherTaskMark(current);
        todayWeatherForNotifyMark = new HttpTodayWeatherForNotifyTaskMark(current);
        dailyWeatherMark = new HttpDailyWeatherTaskMark(context.getString(R.string.weather_path_daily));
        hoursForecastMark = new Http24HoursForecastTaskMark(context.getString(R.string.weather_path_hourly));
    }

    public HttpLocationInfoTaskMark getLocationInfoMark() {
        return locationInfoMark;
    }

    public HttpTodayWeatherTaskMark getTodayWeatherMark() {
        return todayWeatherMark;
    }

    public HttpTodayWeatherForNotifyTaskMark getTodayWeatherForNotifyMark() {
        return todayWeatherForNotifyMark;
    }

    public HttpDailyWeatherTaskMark getDailyWeatherMark() {
        return dailyWeatherMark;
    }

    public Http24HoursForecastTaskMark get24HoursForecastMark() {
        return hoursForecastMark;
    }
}
