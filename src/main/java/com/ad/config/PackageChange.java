/*
 * Immutable record of one package event: the package name, the broadcast action and, when known,
 * the app's title, icon and first install time.
 */
package com.ad.config;

import android.graphics.drawable.Drawable;

/** An app installed or removed on the device, as the receiver saw it, with the broadcast action. */
public class PackageChange {

    private final String packageName;
    private final String title;
    private final Drawable icon;
    private final long firstInstallTime;
    private final String action;

    /**
     * Short form for when only the name and action are known: title and icon are null and the
     * install time is 0.
     */
    public PackageChange(String packageName, String action) {
        this(packageName, null, null, 0L, action);
    }

    public PackageChange(String packageName, String title, Drawable icon, long firstInstallTime, String action) {
        this.packageName = packageName;
        this.title = title;
        this.icon = icon;
        this.firstInstallTime = firstInstallTime;
        this.action = action;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 0 when the record was made with the short constructor.
     */
    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    /** The broadcast action (package added or removed). */
    public String getAction() {
        return action;
    }
}
