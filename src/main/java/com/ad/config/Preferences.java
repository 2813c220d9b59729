/*
 * Wraps the app_prefs file, records the first start time on creation, and offers typed getters and
 * setters for the referrer, device id, develop mode, attribution data and feedback flag. Every
 * write uses apply, so the value is visible to reads at once and reaches disk in the background.
 * Several instances share the same underlying file, so a write through one is seen by the others.
 */
package com.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own stored values (referrer, device id, develop mode, attribution, feedback). */
public class Preferences {

    private final SharedPreferences prefs;

    /**
     * first_start is written only when absent, so every later instance keeps the time of the very
     * first one; because apply updates memory at once, getFirstStartTime already sees it right
     * after construction.
     */
    public Preferences(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        if (!prefs.contains("first_start")) {
            prefs.edit().putLong("first_start", System.currentTimeMillis()).apply();
        }
    }

    /** The referrer still to submit; empty once submitted. */
    public String getReferrer() {
        return prefs.getString("referrer", "");
    }

    /**
     * An empty string stored here reads back the same as one never set.
     */
    public void setReferrer(String referrer) {
        prefs.edit().putString("referrer", referrer).apply();
    }

    /** Kept for good: the clear after a successful submit does not touch it. */
    public void saveInstallReferrer(String referrer) {
        prefs.edit().putString("install_referrer", referrer).apply();
    }

    /**
     * 0 until a time has been stored.
     */
    public long getReferrerTime() {
        return prefs.getLong("referrer_time", 0L);
    }

    public void setReferrerTime(long time) {
        prefs.edit().putLong("referrer_time", time).apply();
    }

    /**
     * Off unless setDevelopMode(true) has been called.
     */
    public boolean isDevelopMode() {
        return prefs.getBoolean("develop_mode", false);
    }

    public void setDevelopMode(boolean on) {
        prefs.edit().putBoolean("develop_mode", on).apply();
    }

    /** null while none is stored. */
    public String getDeviceId() {
        return prefs.getString("device_id", null);
    }

    public void setDeviceId(String deviceId) {
        prefs.edit().putString("device_id", deviceId).apply();
    }

    /**
     * Stored as given; nothing in this class reads it back.
     */
    public void setConversionData(String data) {
        prefs.edit().putString("conversion_data", data).apply();
    }

    public void setAttributionData(String data) {
        prefs.edit().putString("attribution_data", data).apply();
    }

    public boolean isFeedbackShown() {
        return prefs.getBoolean("feedback_shown", false);
    }

    public void setFeedbackShown() {
        prefs.edit().putBoolean("feedback_shown", true).apply();
    }

    /** The general user toggles (auto clean among them), kept by AdConfigPrefs. */
    public AdConfigPrefs getGeneralPrefs() {
        // A new AdConfigPrefs on each call, built on the application context rather than the
        // context given to this class.
        return new AdConfigPrefs(com.tools.cleanmaster.CleanApplication.getAppContext());
    }

    /** Time these prefs were first made, i.e. the app's first start. */
    long getFirstStartTime() {
        return prefs.getLong("first_start", 0L);
    }
}
