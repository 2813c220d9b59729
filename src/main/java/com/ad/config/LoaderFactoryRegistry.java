/*
 * Looks up a loader for a model and data class, and gets null for every pair.
 */
package com.ad.config;

/** Registry of loader factories; none is registered. */
class LoaderFactoryRegistry {
    <M, T> ResourceLoader<M, T> createLoader(Class<M> modelClass, Class<T> dataClass) {
        return null;
    }
}
