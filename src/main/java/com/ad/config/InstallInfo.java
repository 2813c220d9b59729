/*
 * Gives how long ago, in milliseconds, this package was first installed, using the application
 * instance as context.
 */
package com.ad.config;

import android.content.Context;

import com.hm.base.android.mob.AMApplication;

/** Time since this app was first installed. */
public class InstallInfo {

    private static InstallInfo instance;

    public static synchronized InstallInfo getInstance() {
        if (instance == null) {
            instance = new InstallInfo();
        }
        return instance;
    }

    public long getInstalledDuration() {
        Context context = AMApplication.getInstance();
        // Any failure, such as the package info not being found, yields 0.
        try {
            return System.currentTimeMillis() - context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }
}
