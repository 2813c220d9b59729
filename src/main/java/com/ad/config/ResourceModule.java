/*
 * UsageMonitor implementation whose refresh samples two system metrics; both values stay 0.0 until
 * the first refresh.
 */
package com.ad.config;

import android.content.Context;

public class ResourceModule extends ModuleBase<Object> implements UsageMonitor {

    private Context context = null;
    private boolean ready = false;
    private double baseValue = 0.0;
    private double scaledValue = 0.0;
    private CoreSettings settingsA = null;
    private CoreSettings settingsB = null;

    public ResourceModule() {
        // Null unless ComponentRegistry.init has run, and computeValues later passes it to
        // SystemMetrics.temperature.
        context = ComponentRegistry.getContext();
        initSettings();
    }

    private void initSettings() {
        Registry serviceRegistry = ServiceRegistry.getInstance();
        settingsA = (CoreSettings) serviceRegistry.get(CoreSettings.class);
        // Both fields receive the result of the same CoreSettings key lookup.
        settingsB = (CoreSettings) serviceRegistry.get(CoreSettings.class);
    }

    @Override
    public void refresh() {
        computeValues();
    }

    private void computeValues() {
        // For example, a cpuFactor of 0.66 gives 0.66 × 100 / 33 + 2 = 4.0.
        scaledValue = SystemMetrics.cpuFactor() * 100.0 / 33.0 + 2.0;
        baseValue = SystemMetrics.temperature(context);
    }

    @Override
    public double getPrimary() {
        return baseValue;
    }

    @Override
    public double getSecondary() {
        return scaledValue;
    }
}
