/*
 * Each theme pairs a background colour resource with a text colour resource, so a screen picks
 * both together.
 */
package com.ad.config;

/**
 * Colour of the home card: blue after trash was cleaned, yellow otherwise.
 */
public enum ColorTheme {
    BLUE(R.color.common_background_blue, R.color.clean_title_text),
    YELLOW(R.color.common_background_yellow, R.color.clean_row_text);

    public final int colorRes;
    public final int textColorRes;

    ColorTheme(int colorRes, int textColorRes) {
        this.colorRes = colorRes;
        this.textColorRes = textColorRes;
    }
}
