/*
 * Maps each known class to the way it is built, on top of the factory's lazy getComponent, so each
 * typed getter returns whatever getComponent yields for that class. Some components need others:
 * AdSettings is given the Preferences and ReferrerHelper the DeviceInfo, both fetched through
 * their getters while the outer component is being built. Classes not listed fall through to the
 * parent factory.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;

/** AppApplication's component: its prefs, settings, device fields, referrer and analytics parts. */
public class AppModule extends AppComponentFactory {

    private final AMApplication app;

    public AppModule(AMApplication application) {
        super(application);
        this.app = application;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T> T createComponent(Class<T> clazz, String key) {
        if (clazz == Preferences.class) {
            return (T) new Preferences(app);
        } else if (clazz == AdSettings.class) {
            // Calls getPreferences in the middle of building AdSettings, so Preferences is built
            // or fetched first.
            return (T) new AdSettings(app, getPreferences());
        } else if (clazz == DeviceInfo.class) {
            return (T) new DeviceInfo();
        } else if (clazz == RequestParams.class) {
            return (T) new RequestParams();
        } else if (clazz == ReferrerHelper.class) {
            // ReferrerHelper is built from the DeviceInfo component rather than from a new
            // instance.
            return (T) new ReferrerHelper(getDeviceInfo());
        } else if (clazz == TaskMarkFactory.class) {
            return (T) new TaskMarkFactory();
        } else if (clazz == AppMonitor.class) {
            // Given the application, whose context AppMonitor uses to open its preferences file.
            return (T) new AppMonitor(app);
        } else if (clazz == EventTracker.class) {
            return (T) new EventTracker();
        }
        // Classes not listed here are left to AppComponentFactory.
        return super.createComponent(clazz, key);
    }

    public Preferences getPreferences() {
        return getComponent(Preferences.class);
    }

    public AdSettings getAdSettings() {
        return getComponent(AdSettings.class);
    }

    public DeviceInfo getDeviceInfo() {
        return getComponent(DeviceInfo.class);
    }

    public RequestParams getRequestParams() {
        return getComponent(RequestParams.class);
    }

    public ReferrerHelper getReferrerHelper() {
        return getComponent(ReferrerHelper.class);
    }

    public TaskMarkFactory getTaskMarkFactory() {
        return getComponent(TaskMarkFactory.class);
    }

    public AppMonitor getAppMonitor() {
        return getComponent(AppMonitor.class);
    }

    public EventTracker getEventTracker() {
        return getComponent(EventTracker.class);
    }
}
