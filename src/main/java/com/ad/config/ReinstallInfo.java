/*
 * Wraps the server's reinstall answer string, which counts as valid only when it is non-null and
 * non-empty.
 */
package com.ad.config;

import android.text.TextUtils;

/** The server's answer on whether this install is a reinstall. */
public class ReinstallInfo {

    private final String info;

    public ReinstallInfo(String info) {
        this.info = info;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(info);
    }

    public String getInfo() {
        return info;
    }
}
