/*
 * Divides a byte count by 1024 until it is under 1024 or reaches TB, then picks the number of
 * decimals by the value's size.
 */
package com.ad.config;

import java.util.Locale;

/** Byte sizes as text: "0 B", "512 KB", "1.5 MB", "2.03 GB". */
public final class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private SizeFormatter() {
    }

    public static String format(long size) {
        String[] parts = formatParts(size);
        return parts[0] + " " + parts[1];
    }

    /** The number and the unit apart, e.g. {"1.5", "MB"}. */
    public static String[] formatParts(long size) {
        // Negative sizes are shown as 0 B.
        double value = Math.max(size, 0);
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        String number;
        // Byte values and values of 100 or more are rounded to whole numbers, 10 to under 100 get
        // one decimal, and smaller values get two. For example, 1536 bytes gives 1.5 KB, written
        // "1.50 KB", and 524288 bytes gives "512 KB".
        if (unit == 0 || value >= 100) {
            number = String.valueOf(Math.round(value));
        } else if (value >= 10) {
            number = String.format(Locale.ENGLISH, "%.1f", value);
        } else {
            number = String.format(Locale.ENGLISH, "%.2f", value);
        }
        return new String[] {number, UNITS[unit]};
    }
}
