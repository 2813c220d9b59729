/*
 * Second registry beside ComponentRegistry, created lazily as one shared instance, with one
 * implementation class and one slot for each key. ComponentRegistry.init calls its init with the
 * application context.
 */
package com.ad.config;

import android.content.Context;

import java.util.HashMap;

/**
 * Holds CoreSettings and the process and storage services. Modules in ComponentRegistry take their
 * settings from here.
 */
public class ServiceRegistry extends RegistryBase {

    private static Registry instance;
    private static Context appContext;

    public ServiceRegistry() {
        registrations = new HashMap<>();

        registrations.put(CoreSettings.class, new Registration(new Class<?>[]{SettingsImpl.class}, new Slot[1]));
        registrations.put(ProcessMonitor.class, new Registration(new Class<?>[]{ProcessCleaner.class}, new Slot[1]));
        registrations.put(ProcessInfo.class, new Registration(new Class<?>[]{ServiceImpl.class}, new Slot[1]));
        registrations.put(StorageInfo.class, new Registration(new Class<?>[]{StorageInfoImpl.class}, new Slot[1]));
    }

    public static Registry getInstance() {
        // Double-checked creation, where the lock keeps two threads from each building a registry.
        if (instance == null) {
            synchronized (ServiceRegistry.class) {
                if (instance == null) {
                    instance = new ServiceRegistry();
                }
            }
        }

        return instance;
    }

    public static void init(Context appContext) {
        // Only stores the context; ComponentRegistry.init calls this before it loads the native
        // library.
        ServiceRegistry.appContext = appContext;
    }
}
