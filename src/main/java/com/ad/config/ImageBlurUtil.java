/*
 * The returned bitmap keeps the reduced size, one eighth of each side, and the source is only
 * read. Pixels are blurred as an int array and then written into a new ARGB bitmap.
 */
package com.ad.config;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs a bitmap: scaled down to an eighth, then a 3-pass box blur. */
public class ImageBlurUtil {
    private static final int RADIUS = 4;

    public static Bitmap blur(Context context, Bitmap source) {
        // Each side is divided by eight but kept at least 1. So 1080 x 1920 becomes 135 x 240, and
        // a 5 x 5 source becomes 1 x 1.
        int w = Math.max(1, source.getWidth() / 8);
        int h = Math.max(1, source.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs rows from pixels into tmp, then columns from tmp back into pixels. After
        // three passes the result is in pixels again.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, true);
            boxBlur(tmp, pixels, w, h, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window spans RADIUS on each side, up to 9 samples, and is cut at the edges.
                // At i = 0 it covers 0..4, so n is 5.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int c = horizontal ? src[line * w + k] : src[k * w + line];
                    // The unsigned shift keeps alpha in 0..255 for opaque pixels, whose int value
                    // is negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                // Each channel is averaged separately by integer division and packed back into
                // ARGB.
                dst[idx] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
