/*
 * Input-stream fetcher built from a context and a Uri.
 */
package com.ad.config;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/** Fetches a content or file Uri. */
class ContentUriFetcher implements ResourceFetcher<InputStream> {
    ContentUriFetcher(Context context, Uri uri) {
    }
}
