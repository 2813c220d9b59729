/*
 * Static helpers that bring names and paths to one form before they are stored or compared.
 */
package com.ad.config;

import java.util.Locale;

/**
 * Normal forms of the names and paths the rule database stores and compares.
 */
public class StringUtil {
    /** Lower case, trimmed; null stays null. */
    public static String normalizeName(String name) {
        // Locale.US keeps lower-casing the same whatever the device locale is.
        return name == null ? null : name.trim().toLowerCase(Locale.US);
    }

    /** One leading slash, no trailing slash. */
    public static String normalizePath(String path) {
        String p = path.trim();
        // Strips every trailing slash but keeps a lone "/", so " a/b// " becomes "/a/b" and "/"
        // stays "/".
        while (p.endsWith("/") && p.length() > 1) {
            p = p.substring(0, p.length() - 1);
        }
        return p.startsWith("/") ? p : "/" + p;
    }
}
