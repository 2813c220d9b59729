/*
 * Decides whether a placement's ad may show and records each show, storing state in AdConfigPrefs
 * under keys built from keyPrefix. shouldShow first rolls over an expired 24-hour counting period.
 * It then applies gates in order: app initialized, screen on and unlocked, info present, switch
 * on, install delay passed, interval since last show, and daily cap. Callers must call onShown
 * after an actual display, or the interval and cap never advance. Subclasses hook onLimitReached
 * or override shouldShow.
 */
package com.ad.config;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.text.format.DateUtils;

import com.hm.base.android.mob.AMApplication;
import com.tools.ad.ADModule;

public abstract class AdShowLimiter implements AdStrategy {
    protected AMApplication application;
    protected ADModule adModule;
    protected String keyPrefix;

    public AdShowLimiter(AMApplication application, ADModule adModule, String prefix) {
        this.application = application;
        this.adModule = adModule;
        this.keyPrefix = prefix;
    }

    /**
     * For a prefix "x" the three keys are "x_show_time", "x_show_count" and "x_begin_time".
     */
    protected String getShowTimeKey() {
        return keyPrefix + "_show_time";
    }

    protected String getShowCountKey() {
        return keyPrefix + "_show_count";
    }

    protected String getBeginTimeKey() {
        return keyPrefix + "_begin_time";
    }

    /**
     * 该广告上次曝光时间
     */
    protected long getLastShowTime() {
        return adModule.getModuleFactory().getConfigPrefs().getLongValue(getShowTimeKey());
    }

    protected void setLastShowTime(long lastShowTime) {
        adModule.getModuleFactory().getConfigPrefs().putLongValue(getShowTimeKey(), lastShowTime);
    }

    /**
     * 当天的展示次数
     */
    protected int getShowCount() {
        return adModule.getModuleFactory().getConfigPrefs().getIntValue(getShowCountKey());
    }

    protected void setShowCount(int showCount) {
        adModule.getModuleFactory().getConfigPrefs().putIntValue(getShowCountKey(), showCount);
    }

    /**
     * 当前计数周期的开始时间
     */
    protected long getBeginTime() {
        return adModule.getModuleFactory().getConfigPrefs().getTimestamp(getBeginTimeKey());
    }

    protected void setBeginTime(long time) {
        adModule.getModuleFactory().getConfigPrefs().putTimestamp(getBeginTimeKey(), time);
    }

    /**
     * 超过一天则重新开始计数
     */
    public void resetDailyIfExpired() {
        // The period is a rolling 86,400,000 ms window from its start, not a calendar day. The
        // begin time reads 0 until first set, so the first check always starts a new period.
        if (System.currentTimeMillis() - getBeginTime() > 24 * 60 * 60 * 1000) {
            setBeginTime(System.currentTimeMillis());
            setShowCount(0);
        }
    }

    /**
     * 记录一次展示
     */
    @Override
    public void onShown() {
        // Same rollover test as resetDailyIfExpired, but this show counts as 1 in the new period
        // instead of resetting to 0 and then incrementing.
        if (System.currentTimeMillis() - getBeginTime() > 24 * 60 * 60 * 1000) {
            setBeginTime(System.currentTimeMillis());
            setShowCount(1);
        } else {
            setShowCount(getShowCount() + 1);
        }

        setLastShowTime(System.currentTimeMillis());
    }

    //检测是否达到展示上限
    @Override
    public boolean shouldShow(AdInfo info) {
        // The reset runs before any gate, so a count from an expired period cannot block.
        resetDailyIfExpired();

        if(!AppInitializer.isInitialized(application)){
            return false;
        }

        PowerManager pm=(PowerManager) application.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km=(KeyguardManager) application.getSystemService(Context.KEYGUARD_SERVICE);
        // Blocks while the display is off or the keyguard is locked.
        if(!pm.isScreenOn()||km.isKeyguardLocked()){
            return false;
        }

        if (info == null) {
            return false;
        }

        if (!AdSwitchChecker.isOn(info.getSwitchValue())) {
            return false;
        }

        // The delay in hours is converted to milliseconds and compared with the installed
        // duration. For example, 2 hours needs an installed duration of at least 7,200,000.
        if(info.getDelayHours() * DateUtils.HOUR_IN_MILLIS > InstallInfo.getInstance().getInstalledDuration()){
            return false;
        }

        // A placement never shown skips the interval and cap checks, so even a cap of 0 allows the
        // first show.
        if (getLastShowTime() == 0) {
            return true;
        }

        float interval = info.getIntervalHours();
        // Fractional hours are truncated to milliseconds. For example, 0.5 gives 1,800,000 ms, so
        // a show 20 minutes ago still blocks.
        if (System.currentTimeMillis() - getLastShowTime() < (long) (interval * DateUtils.HOUR_IN_MILLIS)) {
            return false;
        }

        int maxCount = info.getMaxDailyCount();
        // With a cap of 3 and a count of 3, onLimitReached fires and false is returned; the hook
        // fires on every blocked check, not just once.
        if (getShowCount() >= maxCount) {
            onLimitReached();
            return false;
        }

        return true;
    }

    /**
     * Checks only the install-delay gate and is true exactly when shouldShow's delay check would
     * pass.
     */
    public boolean isWithinTimeLimit(AdInfo info){
        return info.getDelayHours() * DateUtils.HOUR_IN_MILLIS <= InstallInfo.getInstance().getInstalledDuration();
    }

    /**
     * Hook invoked each time the daily cap blocks a show; it does nothing by default.
     */
    protected void onLimitReached() {

    }
}
