/*
 * Both methods return their path argument as it is, null included, whatever key is passed.
 */
package com.ad.config;

/**
 * The rule database keeps its paths as they are, so both directions hand the path on unchanged.
 */
public class PathUtil {
    public static String decode(String path, String key) {
        return path;
    }

    public static String encode(String path, String key) {
        return path;
    }
}
