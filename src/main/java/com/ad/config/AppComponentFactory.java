/*
 * Creates the cleaner's components for the base component registry. The createComponent override
 * maps four component classes to new instances, giving three of them the CleanApplication, and
 * hands every other class to the parent. The typed getters all go through getComponent, so any
 * reuse of instances is whatever the parent's getComponent provides.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;
import com.tools.cleanmaster.CleanApplication;

public class AppComponentFactory extends AppComponent {
    private CleanApplication application;

    public AppComponentFactory(AMApplication application) {
        super(application);
        // The cast requires the application passed in to be a CleanApplication; any other
        // AMApplication throws ClassCastException here.
        this.application = (CleanApplication) application;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T createComponent(Class<T> clazz, String key) {
        if (clazz == CleanComponent.class) {
            return (T) new CleanComponent(application);
        } else if (clazz == BatteryStateMonitor.class) {
            return (T) new BatteryStateMonitor(application);
        } else if (clazz == AutoCleanScheduler.class) {
            return (T) new AutoCleanScheduler(application);
        } else if (clazz == BasicComponent.class) {
            return (T) new BasicComponent();
        }

        // Unmatched classes fall back to the parent with the same key.
        return super.createComponent(clazz, key);
    }

    public CleanComponent getCleanComponent() {
        return getComponent(CleanComponent.class);
    }

    public BatteryStateMonitor getBatteryMonitor() {
        return getComponent(BatteryStateMonitor.class);
    }

    public AutoCleanScheduler getAutoCleanScheduler() {
        return getComponent(AutoCleanScheduler.class);
    }

    public BasicComponent getBasicComponent() {
        return getComponent(BasicComponent.class);
    }

}
