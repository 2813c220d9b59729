/*
 * Base of the bitmap transformations. The public transform fills in a missing target size from the
 * source bitmap, then hands the request to the subclass's abstract transform together with the
 * store given at construction. centerCrop is a shared helper that subclasses use to fill an exact
 * size.
 */
package com.ad.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/** A bitmap transformation: one subclass per way of reshaping an image for a view. */
public abstract class BitmapTransform implements Transformation<Bitmap> {

    private final BitmapStore pool;

    public BitmapTransform(Context context) {
        // The Context constructor keeps no store, so subclasses built this way receive a null
        // pool.
        this((BitmapStore) null);
    }

    public BitmapTransform(BitmapStore pool) {
        this.pool = pool;
    }

    /** Reshapes the bitmap to the size; a size below 1 keeps the bitmap's own. */
    public Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        // Each side is filled in on its own; e.g. a 400x300 source asked for 0x200 is passed on as
        // 400x200.
        int w = outWidth > 0 ? outWidth : toTransform.getWidth();
        int h = outHeight > 0 ? outHeight : toTransform.getHeight();
        return transform(pool, toTransform, w, h);
    }

    protected abstract Bitmap transform(BitmapStore pool, Bitmap toTransform, int outWidth, int outHeight);

    /** Scales the bitmap to cover width x height and crops what lies outside, centred. */
    protected static Bitmap centerCrop(Bitmap in, int width, int height) {
        if (in.getWidth() == width && in.getHeight() == height) {
            // An exact size match returns the very object passed in, not a new bitmap.
            return in;
        }
        // The larger ratio makes the scaled image cover both sides; e.g. 400x300 into 200x200 uses
        // max(0.5, 0.667), giving about 267x200.
        float scale = Math.max((float) width / in.getWidth(), (float) height / in.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        // Shifting by half the overflow centres the crop; in that example x moves by (200 - 267) /
        // 2, about -33 px, and y by 0.
        m.postTranslate((width - in.getWidth() * scale) / 2f, (height - in.getHeight() * scale) / 2f);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(in, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
