/*
 * Decodes input streams into bitmaps; it is built with a bitmap pool and a format.
 */
package com.ad.config;

import android.graphics.Bitmap;

import java.io.InputStream;

/** Decodes a bitmap from a stream. */
class StreamDecoder implements Decoder<InputStream, Bitmap> {
    StreamDecoder(BitmapStore pool, BitmapFormat format) {
    }
}
