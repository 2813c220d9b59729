/*
 * Keeps the weather state in the private "weather_cache" preferences: the location string and its
 * save time as plain values, and every bean as a Java-serialized Base64 string. Results come in
 * through saveResult, which picks the key from the bean's type, and the getters read and cast them
 * back. Saving a different location drops the stored location info, so the next weather request
 * must look the place up again. Write or read failures end as a removed key or a null, not as an
 * exception.
 */
package com.ad.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import easy.weather.bean.CurrentWeatherCondition;
import easy.weather.bean.DailyWeatherData;
import easy.weather.bean.LocationInfo;

/**
 * Stores the last location fix ("lat,lon" and its time) and the last weather results.
 */
public class WeatherPreferenceCache {
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LOCATION_TIME = "location_time";
    private static final String KEY_LOCATION_INFO = "location_info";
    private static final String KEY_CURRENT = "current";
    private static final String KEY_DAILY = "daily";
    private static final String KEY_TOMORROW = "tomorrow";

    private final SharedPreferences prefs;

    public WeatherPreferenceCache(Context context) {
        prefs = context.getSharedPreferences("weather_cache", Context.MODE_PRIVATE);
    }

    public String getLastLocation() {
        // Empty when nothing was saved; callers test isEmpty() to detect that no location is
        // stored.
        return prefs.getString(KEY_LOCATION, "");
    }

    /** A new place drops the location info of the old one, so requests look it up again. */
    public void saveLocation(String location) {
        SharedPreferences.Editor editor = prefs.edit();
        // An exact string compare: saving "1.5,2.5" twice keeps the location info, while saving
        // "3.5,2.5" after it removes the info in the same edit that stores the new location.
        if (!location.equals(getLastLocation())) {
            editor.remove(KEY_LOCATION_INFO);
        }
        // The time is renewed on every save, even when the place is unchanged.
        editor.putString(KEY_LOCATION, location)
                .putLong(KEY_LOCATION_TIME, System.currentTimeMillis()).apply();
    }

    /** When the stored location was taken; 0 for never. */
    public long getLastUpdateTime() {
        return prefs.getLong(KEY_LOCATION_TIME, 0);
    }

    /** Requests always read the stored location, so there is nothing to load back. */
    public void restoreLocation() {
    }

    public LocationInfo getLocationInfo() {
        return (LocationInfo) get(KEY_LOCATION_INFO);
    }

    public CurrentWeatherCondition getCurrentCondition() {
        return (CurrentWeatherCondition) get(KEY_CURRENT);
    }

    public DailyWeatherData getDailyWeather() {
        return (DailyWeatherData) get(KEY_DAILY);
    }

    public DailyWeatherData.ForecastWeather getTomorrowForecast() {
        return (DailyWeatherData.ForecastWeather) get(KEY_TOMORROW);
    }

    /** Keeps a task's result under the kind of its bean. */
    void saveResult(Object result) {
        if (result instanceof LocationInfo) {
            put(KEY_LOCATION_INFO, (Serializable) result);
        } else if (result instanceof CurrentWeatherCondition) {
            put(KEY_CURRENT, (Serializable) result);
        } else if (result instanceof DailyWeatherData) {
            DailyWeatherData daily = (DailyWeatherData) result;
            put(KEY_DAILY, daily);
            // Index 1 is taken as tomorrow, so at least two forecasts are needed; with fewer, the
            // previous tomorrow value stays.
            if (daily.getDailyForecasts() != null && daily.getDailyForecasts().size() > 1) {
                put(KEY_TOMORROW, daily.getDailyForecasts().get(1));
            }
        } else if (result instanceof DailyWeatherData.ForecastWeather) {
            put(KEY_TOMORROW, (Serializable) result);
        }
    }

    /**
     * Preferences hold only strings, hence serialize and then Base64 on one line. If the object
     * cannot be written, the key is removed so an old value is not read back.
     */
    private void put(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * Returns null both for a missing key and for data that no longer deserializes, so callers
     * cannot tell the two apart.
     */
    private Object get(String key) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
