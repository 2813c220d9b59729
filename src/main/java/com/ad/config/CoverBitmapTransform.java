/*
 * Turns an ad's cover into a card-sized bitmap. The requested size, or a fixed width and height if
 * set, is filled by centerCrop, and the result is then redrawn through a rounded-rectangle path
 * whose four corners each take the radius or none. The fixed size and the corner flags also go
 * into getId, so outputs that differ in them get different ids.
 */
package com.ad.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

/** Crops an ad's cover image to the card's size and rounds the chosen corners. */
public class CoverBitmapTransform extends BitmapTransform {

    private final float radius;
    private boolean roundTopLeft = true;
    private boolean roundTopRight = true;
    private boolean roundBottomLeft = true;
    private boolean roundBottomRight = true;
    private int width;
    private int height;

    public CoverBitmapTransform(Context context) {
        super(context);
        // The radius is fixed at construction from the screen density; e.g. 6dp is 18 px at
        // density 3.
        radius = DensityUtil.dip2px(context, 6f);
    }

    public void setRoundTopLeft(boolean round) {
        roundTopLeft = round;
    }

    public void setRoundTopRight(boolean round) {
        roundTopRight = round;
    }

    public void setRoundBottomLeft(boolean round) {
        roundBottomLeft = round;
    }

    public void setRoundBottomRight(boolean round) {
        roundBottomRight = round;
    }

    /** A fixed size overrides the one asked for. */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    protected Bitmap transform(BitmapStore pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Each fixed side overrides on its own; 0 keeps the requested one.
        int w = width > 0 ? width : outWidth;
        int h = height > 0 ? height : outHeight;
        Bitmap cropped = centerCrop(toTransform, w, h);
        // With no rounded corner the crop is returned as is, skipping the second copy.
        if (!roundTopLeft && !roundTopRight && !roundBottomLeft && !roundBottomRight) {
            return cropped;
        }
        float tl = roundTopLeft ? radius : 0;
        float tr = roundTopRight ? radius : 0;
        float br = roundBottomRight ? radius : 0;
        float bl = roundBottomLeft ? radius : 0;
        Path path = new Path();
        // The radii array holds an x and a y radius per corner, clockwise from top-left: top-left,
        // top-right, bottom-right, bottom-left.
        path.addRoundRect(new RectF(0, 0, w, h), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Anti-aliasing smooths the curved edges of the path.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the crop through the path; crop and output share one size, so the
        // bitmap lines up pixel for pixel.
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawPath(path, paint);
        return out;
    }

    @Override
    public String getId() {
        // Example: width 300, height 0 and all corners rounded give
        // "cover_300x0_truetruetruetrue".
        return "cover_" + width + "x" + height + "_" + roundTopLeft + roundTopRight + roundBottomLeft + roundBottomRight;
    }
}
