/*
 * Scales a bitmap down or up so the whole image fits the given box, and returns the input itself
 * when no change is needed.
 */
package com.ad.config;

import android.graphics.Bitmap;

/** Bitmap transform helpers. */
class BitmapTransforms {

    /** Scales the bitmap to fit inside width x height, keeping its aspect ratio. */
    static Bitmap fitCenter(Bitmap in, BitmapStore pool, int width, int height) {
        // The smaller ratio keeps the whole image inside; e.g. 400x300 into 200x200 uses 0.5 and
        // yields 200x150.
        float scale = Math.min((float) width / in.getWidth(), (float) height / in.getHeight());
        int w = Math.round(in.getWidth() * scale);
        int h = Math.round(in.getHeight() * scale);
        return w == in.getWidth() && h == in.getHeight() ? in : Bitmap.createScaledBitmap(in, w, h, true);
    }
}
