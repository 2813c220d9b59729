/*
 * Service that keeps a reference to the previous service in the chain and to the application, with
 * no behaviour of its own.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;
import com.hm.base.android.mob.service.IService;

/** A service built on the one before it in the chain. */
public class ChainedService implements IService {

    protected IService previous;
    protected AMApplication application;

    public ChainedService(IService previous, AMApplication application) {
        this.previous = previous;
        this.application = application;
    }
}
