/*
 * FeatureModule implementation that stores the application context and two references to the
 * CoreSettings obtained from ServiceRegistry during construction.
 */
package com.ad.config;

import android.content.Context;

public class SettingsModule extends ModuleBase<Object> implements FeatureModule {

    private Context context = null;
    private boolean ready = false;
    private CoreSettings settingsA = null;
    private CoreSettings settingsB = null;

    public SettingsModule() {
        // Null if ComponentRegistry.init has not yet run.
        context = ComponentRegistry.getContext();
        init();
    }

    /**
     * Both settings fields come from the same CoreSettings lookup in ServiceRegistry.
     */
    private void init() {
        Registry registry = ServiceRegistry.getInstance();
        settingsA = (CoreSettings) registry.get(CoreSettings.class);
        settingsB = (CoreSettings) registry.get(CoreSettings.class);
    }
}
