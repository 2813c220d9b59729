package com.ad.config;

import com.hm.base.android.mob.AMApplication;
import com.hm.base.android.mob.service.IService;

/** A service that works under a load policy. */
public abstract class PolicyService implements IService {

    protected AMApplication application;
    protected LoadPolicy policy;

    public PolicyService(AMApplication application, LoadPolicy policy) {
        this.application = application;
        this.policy = policy;
    }

    protected abstract String getTag();
}
