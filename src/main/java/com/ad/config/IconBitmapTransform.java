/*
 * Turns an ad icon into a square bitmap with rounded corners.
 */
package com.ad.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/** Crops an ad's icon to a square with rounded corners. */
public class IconBitmapTransform extends BitmapTransform {

    public IconBitmapTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapStore pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The shorter requested side sets the square, so a 120 x 90 request gives a 90 x 90 icon.
        int size = Math.min(outWidth, outHeight);
        Bitmap square = centerCrop(toTransform, size, size);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the cropped square from the origin, with CLAMP repeating edge pixels
        // past its bounds. The corner radius is a fifth of the side, which is 18 px for 90.
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, size, size), size / 5f, size / 5f, paint);
        return out;
    }

    @Override
    public String getId() {
        return "icon";
    }
}
