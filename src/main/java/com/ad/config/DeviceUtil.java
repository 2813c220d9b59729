/*
 * getMode ignores its context and always returns 1.
 */
package com.ad.config;

import android.content.Context;

/**
 * The title language the rule database reads. The shipped rules have titles in language 1 only,
 * so 1 (no per-language choice) is used.
 */
public class DeviceUtil {
    public static int getMode(Context context) {
        return 1;
    }
}
