/*
 * PolicyService exposed as a BannerService and constructed by the factory with an AdNullPolicy;
 * getTag returns null, so no tag is supplied.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;

/**
 * 广告管理器
 */
public class AdProvider extends PolicyService implements BannerService {
    public AdProvider(AMApplication context, LoadPolicy policy) {
        super(context, policy);
    }

    @Override
    protected String getTag() {
        return null;
    }

}
