/*
 * Bitmap encoder whose only behaviour is to supply its fixed id.
 */
package com.ad.config;

import android.graphics.Bitmap;

/** Writes bitmaps. */
class BitmapWriter implements Encoder<Bitmap> {
    @Override
    public String getId() {
        return "BitmapWriter";
    }
}
