/*
 * Reads this package's version name and code from the PackageManager once and caches them in a
 * process-wide singleton that getVersionCode loads on first use.
 */
package com.ad.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppVersionInfo {
    private static AppVersionInfo instance = new AppVersionInfo();

    private String versionName;
    private int versionCode;
    private long lastLoadTime = -1;
    private boolean loaded = false;
    private boolean initialized = false;

    public static AppVersionInfo getInstance() {
        return instance;
    }

    private void loadVersion(Context context) {
        // Only the first call queries the PackageManager; later calls reuse the cached values.
        if (initialized) {
            return;
        }

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup still marks the info initialized, so callers then read a code of 0
            // and not their own default.
            versionName = "";
            versionCode = 0;
        }

        initialized = true;
    }

    public int getVersionCode(Context context, int defaultValue) {
        loadVersion(context);

        // loadVersion sets initialized before it returns, so this yields versionCode, which is 0
        // after a failed lookup.
        return initialized ? versionCode : defaultValue;
    }
}
