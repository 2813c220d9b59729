package com.ad.config;

import android.content.Context;

import com.hm.base.android.mob.AMApplication;

/** Time since this app was first installed. */
public class InstallInfo {

    private static InstallInfo instance;
    private long firstInstallTime = -1;

    public static synchronized InstallInfo getInstance() {
        if (instance == null) {
            instance = new InstallInfo();
        }
        return instance;
    }

    public long getInstalledDuration() {
        if (firstInstallTime < 0) {
            Context context = AMApplication.getInstance();
            try {
                firstInstallTime = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (Exception e) {
                return 0;
            }
        }
        return System.currentTimeMillis() - firstInstallTime;
    }
}
