/*
 * Abstract AdShowLimiter adding no behaviour, grouping the interstitial and screen limiters under
 * one base type.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;
import com.tools.ad.ADModule;

public abstract class TimedAdLimiter extends AdShowLimiter {
    public TimedAdLimiter(AMApplication application, ADModule adModule, String prefix) {
        super(application, adModule, prefix);
    }
}
