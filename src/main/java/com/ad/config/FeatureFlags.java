/*
 * Each flag carries its preference key. isEnabled asks the application's auto-clean prefs on every
 * call, so a change takes effect at once.
 */
package com.ad.config;

import com.tools.cleanmaster.CleanApplication;

/** The two auto-clean switches, read from the app's AutoCleanPrefs. */
public enum FeatureFlags {
    AUTO_CACHE("auto_cache"),
    AUTO_MEMORY("auto_memory");

    final String key;

    FeatureFlags(String key) {
        this.key = key;
    }

    public boolean isEnabled() {
        return CleanApplication.getInstance().getAutoCleanPrefs().isAutoOption(this);
    }
}
