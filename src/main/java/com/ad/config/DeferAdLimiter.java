/*
 * ScreenAdLimiter subclass adding nothing; the cache uses it for the close and defer placements,
 * each with its own counters.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;
import com.tools.ad.ADModule;

public class DeferAdLimiter extends ScreenAdLimiter {
    public DeferAdLimiter(AMApplication application, ADModule adModule, String prefix) {
        super(application, adModule, prefix);
    }
}
