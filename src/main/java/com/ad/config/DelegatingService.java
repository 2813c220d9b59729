/*
 * Holds the application and a parent service for subclasses; the application comes first, the
 * reverse of ChainedService's order.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;
import com.hm.base.android.mob.service.IService;

/** A service that hands its work on to its parent. */
public class DelegatingService implements IService {

    protected AMApplication application;
    protected IService parent;

    public DelegatingService(AMApplication application, IService parent) {
        this.application = application;
        this.parent = parent;
    }
}
