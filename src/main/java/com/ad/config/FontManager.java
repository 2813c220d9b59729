/*
 * Lazily creates one shared holder of two system typefaces, thin for the clock and light for the
 * date. Both are built once and reused by every caller.
 */
package com.ad.config;

import android.content.Context;
import android.graphics.Typeface;

/** Typefaces of the charging screen's clock and date (system families, no font files). */
public class FontManager {
    private static FontManager instance;
    private final Typeface timeTypeface;
    private final Typeface dateTypeface;

    private FontManager() {
        // Typeface.create with a family name picks the system font of that family, so no font
        // asset is loaded.
        timeTypeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        dateTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    /**
     * Synchronized so two threads cannot both create the instance.
     */
    public static synchronized FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public Typeface getTimeTypeface() {
        return timeTypeface;
    }

    public Typeface getDateTypeface() {
        return dateTypeface;
    }
}
