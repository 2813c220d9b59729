/*
 * TimedAdLimiter adding nothing itself; it is the parent of the outer, auto-click and defer
 * limiters and serves the screen placements.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;
import com.tools.ad.ADModule;

public class ScreenAdLimiter extends TimedAdLimiter {
    public ScreenAdLimiter(AMApplication application, ADModule adModule, String prefix) {
        super(application, adModule, prefix);
    }
}
