/*
 * Starts the charging activity from any context, with a launch flag extra of 0.
 */
package com.ad.config;

import android.content.Context;
import android.content.Intent;

import com.tools.cleanmaster.ui.activity.SmartChargingActivity;

/** Opens the charging screen when the screen comes on while charging. */
public class ScreenOnLauncher {

    public static void launch(Context context) {
        Intent intent = new Intent(context, SmartChargingActivity.class);
        // NEW_TASK is needed because the context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("smart_charging_launch_flag", 0);
        context.startActivity(intent);
    }
}
