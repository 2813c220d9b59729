/*
 * Creates loaders from a context and the factory registry, and offers a teardown hook.
 */
package com.ad.config;

import android.content.Context;

/** Builds loaders for one model and data type. */
interface ResourceLoaderFactory<M, T> {
    ResourceLoader<M, T> build(Context context, LoaderFactoryRegistry factories);

    void teardown();
}
