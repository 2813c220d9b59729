/*
 * Base for services that take the application and a LoadPolicy when constructed and name
 * themselves through getTag.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;
import com.hm.base.android.mob.service.IService;

/** A service that works under a load policy. */
public abstract class PolicyService implements IService {

    public PolicyService(AMApplication application, LoadPolicy policy) {
    }

    protected abstract String getTag();
}
