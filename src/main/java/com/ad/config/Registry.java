/*
 * A single lookup that maps an interface key to its implementation object.
 */
package com.ad.config;

/** Gives the implementation registered for an interface key. */
public interface Registry {
    Object get(Class<?> key);
}
