/*
 * Leaves the Uri handling to subclasses through two hooks: one builds a fetcher for a general Uri,
 * the other for an asset path.
 */
package com.ad.config;

import android.content.Context;
import android.net.Uri;

/** Picks a local, asset or URL fetcher for a Uri. */
abstract class UriResourceLoader<T> implements ResourceLoader<Uri, T> {

    UriResourceLoader(Context context, ResourceLoader<UrlModel, T> urlLoader) {
    }

    protected abstract ResourceFetcher<T> buildLoader(Context context, Uri uri);

    protected abstract ResourceFetcher<T> buildAssetLoader(Context context, String path);
}
