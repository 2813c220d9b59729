/*
 * Screen limiter for the outer and background-exit placements that also sends an analytics event
 * whenever the daily cap blocks a show, tagged with the key prefix.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;
import com.tools.ad.ADModule;

public class AppOuterAdLimiter extends ScreenAdLimiter {
    public AppOuterAdLimiter(AMApplication application, ADModule adModule, String prefix) {
        super(application, adModule, prefix);
    }

    @Override
    protected void onLimitReached() {
        super.onLimitReached();

        AnalyticsEvents.sendEvent(application,"ad","request",
                application.getString(R.string.GA_record_ad_on_count_limited,keyPrefix));
    }
}
