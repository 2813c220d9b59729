/*
 * ServiceModule implementation that records the application context and fetches CoreSettings from
 * ServiceRegistry when constructed.
 */
package com.ad.config;

import android.content.Context;

public class ProviderModule extends ModuleBase<Object> implements ServiceModule {

    private Context context = null;
    private CoreSettings settings = null;

    public ProviderModule() {
        // Null if ComponentRegistry.init has not run yet.
        context = ComponentRegistry.getContext();
        initSettings();
    }

    /**
     * CoreSettings is resolved from ServiceRegistry, not from ComponentRegistry.
     */
    private void initSettings() {
        Registry registry = ServiceRegistry.getInstance();
        settings = (CoreSettings) registry.get(CoreSettings.class);
    }
}
