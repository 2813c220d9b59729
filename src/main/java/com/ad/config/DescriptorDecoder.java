/*
 * Bitmap decoder for a ParcelFileDescriptor, built with a bitmap pool and a decode format.
 */
package com.ad.config;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

/** Decodes a bitmap from a file descriptor. */
class DescriptorDecoder implements Decoder<ParcelFileDescriptor, Bitmap> {
    DescriptorDecoder(BitmapStore pool, BitmapFormat format) {
    }
}
