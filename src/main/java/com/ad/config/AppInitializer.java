package com.ad.config;

import android.content.Context;

/**
 * One-time start of the cleaner core when the first screen opens: the component registry and the
 * scan manager. Repeated calls do nothing.
 */
public final class AppInitializer {

    private static volatile boolean initialized;

    private AppInitializer() {
    }

    /**
     * The method is synchronized and the flag is set last: a concurrent caller waits, and if a
     * step throws, the flag stays false so the next call tries again.
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        ComponentRegistry.init(context.getApplicationContext());
        ScanManager.getInstance().init();
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
