package com.ad.config;

import android.content.Context;

public class SettingsModule extends ModuleBase<Object> implements FeatureModule {

    private Context context = null;
    private boolean ready = false;
    private Settings3 settingsA = null;
    private Settings3 settingsB = null;

    public SettingsModule() {
        context = ComponentRegistry.getContext();
        init();
    }

    /**
     * Both settings fields come from the same Settings3 lookup in ServiceRegistry.
     */
    private void init() {
        Registry registry = ServiceRegistry.getInstance();
        settingsA = (Settings3) registry.get(Settings3.class);
        settingsB = (Settings3) registry.get(Settings3.class);
    }
}
