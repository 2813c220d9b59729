package com.ad.config;

import android.content.Context;

public class ProviderModule extends ModuleBase<Object> implements ServiceModule {

    private Context context = null;
    private Settings3 settings = null;

    public ProviderModule() {
        context = ComponentRegistry.getContext();
        initSettings();
    }

    /**
     * Settings3 is resolved from ServiceRegistry, not from ComponentRegistry.
     */
    private void initSettings() {
        Registry registry = ServiceRegistry.getInstance();
        settings = (Settings3) registry.get(Settings3.class);
    }
}
