/*
 * Passes the provider and application to ChainedService, and keeps the provider and the ad module
 * for its own use; subclasses can reach adModule directly.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;
import com.tools.ad.ADModule;

/**
 * 插屏广告
 */
public class AdLoaderService extends ChainedService implements InterstitialService {
    private AdProvider provider;
    protected ADModule adModule;

    public AdLoaderService(AdProvider provider, AMApplication container, ADModule adModule) {
        super(provider, container);
        this.provider = provider;
        this.adModule = adModule;
    }
}
