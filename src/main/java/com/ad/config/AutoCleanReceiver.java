/*
 * Checks the action so that only the auto-clean broadcast starts cleaning, then hands the work to
 * the application's auto-clean scheduler.
 */
package com.ad.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tools.cleanmaster.CleanApplication;

/** Runs the auto clean when its alarm fires. */
public class AutoCleanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppConstants.ACTION_AUTO_CLEAN.equals(intent.getAction())) {
            CleanApplication.getInstance().getAutoCleanScheduler().cleanAppTrash();
        }
    }
}
