/*
 * DelegatingService that the factory builds with the ad loader as its parent; it keeps the
 * ADModule and adds no behaviour here.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;
import com.hm.base.android.mob.service.IService;
import com.tools.ad.ADModule;

public class AdPopupService extends DelegatingService {
    private ADModule adModule;

    public AdPopupService(AMApplication app, IService parent, ADModule adModule) {
        super(app, parent);
        this.adModule = adModule;
    }
}
