/*
 * Makes a new formatter on each call, because SimpleDateFormat is not thread-safe. It uses the
 * device time zone, and the English locale keeps the digits ASCII.
 */
package com.ad.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as text, e.g. "2024-05-01". */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(timeMillis));
    }
}
