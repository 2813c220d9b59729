/*
 * Bitmap transformation that scales an image to fit, centered, within the requested size by
 * delegating to BitmapTransforms.fitCenter.
 */
package com.ad.config;

import android.graphics.Bitmap;

public class FitCenterTransformation extends BitmapTransform {

    public FitCenterTransformation(BitmapStore bitmapPool) {
        super(bitmapPool);
    }

    @Override
    protected Bitmap transform(BitmapStore pool, Bitmap inBitmap, int outWidth, int outHeight) {
        return BitmapTransforms.fitCenter(inBitmap, pool, outWidth, outHeight);
    }

    @Override
    public String getId() {
        // Constant, so every instance reports the same identifier whatever pool it was built with.
        return "FitCenter.com.bumptech.glide.load.resource.bitmap";
    }
}
