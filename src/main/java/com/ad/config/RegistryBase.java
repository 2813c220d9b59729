/*
 * Lazily builds and caches the first implementation of each key, and every lookup is synchronized
 * on the registry itself.
 */
package com.ad.config;

import java.util.Map;

/**
 * Builds the first implementation of a key through its no-arg constructor on the first get and
 * keeps it in that key's slot. Implementations may call get from their constructors.
 */
public abstract class RegistryBase implements Registry {
    /**
     * A subclass must fill this before the first get; a key that is not registered returns null.
     */
    protected Map<Class<?>, Registration> registrations;

    @Override
    public synchronized Object get(Class<?> key) {
        Registration registration = registrations.get(key);
        if (registration == null) {
            return null;
        }
        // The object is built only while slot zero is empty, so later gets return the cached one.
        // A constructor that calls get runs on the same thread and reenters the lock.
        if (registration.slots[0] == null) {
            try {
                // Reflection errors become an IllegalStateException that names the class.
                registration.slots[0] = new Slot(registration.implementations[0].newInstance());
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("Cannot build " + registration.implementations[0], e);
            }
        }
        return registration.slots[0].instance;
    }
}
