/*
 * Mutable record of one running app; its label starts as the package name until something sets it.
 */
package com.ad.config;

import android.graphics.drawable.Drawable;

/** A running app found by ProcessScanner: its package, label, icon and memory. */
public class AppInfo {
    public String packageName;
    public String label;
    public Drawable icon;
    /** Memory of all its processes in KB (PSS). */
    public long memory;
    /** Selected for killing by default (not a system app). */
    public boolean checked;
    /**
     * Cleared by AppCleaner.killApps once the kill has been requested.
     */
    public boolean running;
    public boolean system;

    public AppInfo(String packageName) {
        this.packageName = packageName;
        this.label = packageName;
    }
}
