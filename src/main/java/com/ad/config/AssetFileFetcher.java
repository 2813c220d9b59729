/*
 * A ResourceFetcher for InputStream, created from an AssetManager and an asset path.
 */
package com.ad.config;

import android.content.res.AssetManager;

import java.io.InputStream;

/** Fetches an asset file. */
class AssetFileFetcher implements ResourceFetcher<InputStream> {
    AssetFileFetcher(AssetManager assets, String path) {
    }
}
