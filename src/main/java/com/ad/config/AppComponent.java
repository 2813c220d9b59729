/*
 * Builds one instance per class on first request and caches it, using separate maps for components
 * and services. On a miss, getComponent and getService ask the matching create hook and keep any
 * non-null result. Both getters are synchronized, so concurrent first requests build only one
 * instance.
 */
package com.ad.config;

import com.hm.base.android.mob.AMApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Base factory and cache of components and services. Subclasses build instances in
 * createComponent / createService; each class is built once, on first request.
 */
public class AppComponent {

    protected AMApplication application;

    private final Map<Class<?>, Object> components = new HashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public AppComponent(AMApplication application) {
        this.application = application;
    }

    /**
     * The base hooks build nothing; subclasses return an instance for the classes they know.
     */
    protected <T> T createComponent(Class<T> clazz, String key) {
        return null;
    }

    protected <T> T createService(Class<T> clazz, String id) {
        return null;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getComponent(Class<T> clazz) {
        Object c = components.get(clazz);
        if (c == null) {
            c = createComponent(clazz, clazz.getName());
            // A null result is not cached, so the hook is asked again on the next request.
            if (c != null) {
                components.put(clazz, c);
            }
        }
        return (T) c;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> clazz) {
        Object s = services.get(clazz);
        if (s == null) {
            s = createService(clazz, clazz.getName());
            if (s != null) {
                services.put(clazz, s);
            }
        }
        return (T) s;
    }
}
