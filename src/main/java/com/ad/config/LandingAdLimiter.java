/*
 * Repeats the base shouldShow gates minus the initialization and screen or keyguard checks, so
 * landing ads can pass while the screen is off or locked.
 */
package com.ad.config;

import android.text.format.DateUtils;

import com.hm.base.android.mob.AMApplication;
import com.tools.ad.ADModule;

/**
 * 不检查亮屏和锁屏状态
 */
public class LandingAdLimiter extends InterstitialAdLimiter {
    public LandingAdLimiter(AMApplication application, ADModule adModule, String prefix) {
        super(application, adModule, prefix);
    }

    /**
     * Gate order matches AdShowLimiter: period rollover, null info, switch, install delay,
     * first-show bypass, interval, then the cap with onLimitReached. Any change to the base gates
     * has to be mirrored here.
     */
    @Override
    public boolean shouldShow(AdInfo info) {
        resetDailyIfExpired();

        if (info == null) {
            return false;
        }

        if (!AdSwitchChecker.isOn(info.getSwitchValue())) {
            return false;
        }

        if(info.getDelayHours() * DateUtils.HOUR_IN_MILLIS > InstallInfo.getInstance().getInstalledDuration()){
            return false;
        }

        if (getLastShowTime() == 0) {
            return true;
        }

        float interval = info.getIntervalHours();
        if (System.currentTimeMillis() - getLastShowTime() < (long) (interval * DateUtils.HOUR_IN_MILLIS)) {
            return false;
        }

        int maxCount = info.getMaxDailyCount();
        if (getShowCount() >= maxCount) {
            onLimitReached();
            return false;
        }

        return true;
    }
}
