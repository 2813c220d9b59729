/*
 * Estimates a saving figure as 16620 scaled by three factors: a random base of 85 to 99 percent
 * fixed once per process, a usage factor from usedCount over totalCount in steps of ten percent,
 * and a factor from the system screen brightness.
 */
package com.ad.config;

import android.content.ContentResolver;
import android.provider.Settings;

import java.util.Random;

public class ValueEstimator {
    /**
     * nextInt(15) yields 0 to 14, so the base is 85 to 99, chosen once at class load.
     */
    private static float baseFactor = new Random().nextInt(15) + 85.f;
    private static int usedCount;
    private static int totalCount;

    public static double estimateSaving(ContentResolver resolver) {
        // Base 90, usage 0.15 and brightness 0.85 give 0.9*0.15*0.85 = 0.11475, times 16620 is
        // about 1907.1.
        float val = (baseFactor / 100) * usageFactor() * brightnessFactor(resolver);
        return val * 16620.0;
    }

    private static float usageFactor() {
        float factor;
        int ratio = 0;
        if (totalCount != 0) {
            // Integer percent; with totalCount 0 the ratio stays 0 and the lowest factor, 0.15,
            // applies.
            ratio = 100 * usedCount / totalCount;
        }
        if (ratio <= 10) {
            factor = 0.15f;
        } else if (ratio <= 20) {
            factor = 0.25f;
        } else if (ratio <= 30) {
            factor = 0.35f;
        } else if (ratio <= 40) {
            factor = 0.45f;
        } else if (ratio <= 50) {
            factor = 0.55f;
        } else if (ratio <= 60) {
            factor = 0.65f;
        } else if (ratio <= 70) {
            factor = 0.75f;
        } else if (ratio <= 80) {
            factor = 0.85f;
        } else if (ratio <= 90) {
            factor = 0.95f;
        } else {
            factor = 1.0f;
        }

        return factor;
    }

    private static float brightnessFactor(ContentResolver resolver) {
        // Brightness 0 to 255 is scaled to percent with integer math, so 128 gives 12800/255 = 50
        // and factor 0.85; a missing setting reads as 0.
        int curBrightnessValue = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0) * 100 / 255;
        float factor;
        if (curBrightnessValue <= 20) {
            factor = 0.75f;
        } else if (curBrightnessValue <= 40) {
            factor = 0.8f;
        } else if (curBrightnessValue <= 60) {
            factor = 0.85f;
        } else if (curBrightnessValue <= 80) {
            factor = 0.95f;
        } else {
            factor = 1.f;
        }
        return factor;
    }
}
