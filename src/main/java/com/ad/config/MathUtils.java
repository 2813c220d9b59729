/*
 * Integer linear interpolation, truncated toward zero: lerp(10, 20, 0.25) gives 12.
 */
package com.ad.config;

/** Small math helpers. */
class MathUtils {
    static int lerp(int from, int to, float fraction) {
        return (int) (from + fraction * (to - from));
    }
}
