/*
 * Persists ad display bookkeeping and user ad switches in a private SharedPreferences file named
 * "ad_config_pref". Limiters read and write per-placement show times, counts and period start
 * times through the typed long and int getters and setters. The boolean pairs hold feature
 * switches and one-time guide flags. Every write uses apply(), which queues the disk write
 * asynchronously, so an immediate read in the same process already sees the new value.
 */
package com.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前广告配置文件
 */

public class AdConfigPrefs extends ContextService {

    //广告展示控制的时间和次数记录都保存在这里。

    private SharedPreferences prefs;

    public AdConfigPrefs(Context context) {
        super(context);
        prefs = context.getSharedPreferences("ad_config_pref", Context.MODE_PRIVATE);
    }

    public long getLongValue(String key) {
        // Missing keys read as 0, which limiters treat as "never recorded". A key stored with
        // putIntValue and read here throws ClassCastException, so each key must stay with one
        // numeric type.
        return prefs.getLong(key, 0);
    }

    public void putLongValue(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public int getIntValue(String key) {
        return prefs.getInt(key, 0);
    }

    public void putIntValue(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public long getTimestamp(String key) {
        // Reads the same long storage as getLongValue, so the two pairs are interchangeable and
        // differ only in name.
        return prefs.getLong(key, 0);
    }

    public void putTimestamp(String key, long timestamp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, timestamp);
        editor.apply();
    }

    //是否显示应用外广告
    public void setOuterAdEnabled(boolean enabled){
        prefs.edit().putBoolean("key_app_outer_ad",enabled).apply();
    }

    public boolean isOuterAdEnabled(){
        // Outer ads count as enabled until set otherwise, while auto-clean defaults to false.
        return prefs.getBoolean("key_app_outer_ad",true);
    }

    public void setAutoCleanEnabled(boolean enabled){
        prefs.edit().putBoolean("key_auto_clean_ad",enabled).apply();
    }

    public boolean isAutoCleanEnabled(){
        return prefs.getBoolean("key_auto_clean_ad",false);
    }

    public void setAutoCleanDisabled(boolean disabled){
        prefs.edit().putBoolean("key_auto_clean_disabled",disabled).apply();
    }

    public void setSwipeAdEnabled(boolean enabled){
        prefs.edit().putBoolean("key_swipe_ad",enabled).apply();
    }

    public boolean isSwipeAdEnabled(){
        return prefs.getBoolean("key_swipe_ad",true);
    }

    public void setChargingAdEnabled(boolean enabled){
        prefs.edit().putBoolean("key_charging_ad",enabled).apply();
    }

    public boolean isChargingAdEnabled(){
        return prefs.getBoolean("key_charging_ad",true);
    }

    public void setSwipeGuideShown(boolean shown){
        prefs.edit().putBoolean("key_swipe_guide", shown).apply();
    }

    public boolean isSwipeGuideShown(){
        // Guide flags default to false, so on first run the guide counts as not yet shown.
        return prefs.getBoolean("key_swipe_guide", false);
    }

    public void setWeatherGuideShown(boolean shown){
        prefs.edit().putBoolean("key_weather_guide", shown).apply();
    }

    public boolean isWeatherGuideShown(){
        return prefs.getBoolean("key_weather_guide", false);
    }

}
