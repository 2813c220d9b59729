/*
 * Loader that opens an InputStream for a Uri. Content URIs are read through ContentUriFetcher and
 * asset paths through AssetFileFetcher, and a UrlModel loader is passed on to the base class.
 */
package com.ad.config;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class UriStreamLoader extends UriResourceLoader<InputStream> implements StreamLoader<Uri> {

    public UriStreamLoader(Context context, ResourceLoader<UrlModel, InputStream> concreteLoader) {
        super(context, concreteLoader);
    }

    @Override
    protected ResourceFetcher<InputStream> buildLoader(Context context, Uri uri) {
        return new ContentUriFetcher(context, uri);
    }

    @Override
    protected ResourceFetcher<InputStream> buildAssetLoader(Context context, String uri) {
        // Assets come from the application context's AssetManager, not from the given context.
        return new AssetFileFetcher(context.getApplicationContext().getAssets(), uri);
    }

    /**
     * Factory that asks the registry for a UrlModel-to-InputStream loader and wraps it; teardown
     * has nothing to release.
     */
    public static class UriStreamLoaderFactory implements ResourceLoaderFactory<Uri, InputStream> {

        @Override
        public ResourceLoader<Uri, InputStream> build(Context context, LoaderFactoryRegistry multiFactory) {
            return new UriStreamLoader(context, multiFactory.createLoader(UrlModel.class, InputStream.class));
        }

        @Override
        public void teardown() { }
    }
}
