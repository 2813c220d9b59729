/*
 * Receiver registered at run time by register. It listens for battery, charger, screen and unlock
 * broadcasts and passes each intent unchanged to the application's BatteryStateMonitor.
 */
package com.ad.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tools.cleanmaster.CleanApplication;

/** Runtime receiver that hands battery, power and screen broadcasts to BatteryStateMonitor. */
public class PowerStateReceiver extends BroadcastReceiver {

    /**
     * Several of these actions, such as ACTION_BATTERY_CHANGED and the screen actions, reach only
     * receivers registered in code. Each call registers another receiver, so calling it twice
     * delivers every event twice.
     */
    public static void register(CleanApplication app) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        Intent sticky = app.registerReceiver(new PowerStateReceiver(), filter);
        // The sticky battery status gives the level at once.
        if (sticky != null) {
            app.getBatteryMonitor().onIntentReceived(sticky);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses the application singleton rather than the given context, so
        // CleanApplication.getInstance must already be set when the first broadcast arrives.
        CleanApplication.getInstance().getBatteryMonitor().onIntentReceived(intent);
    }
}
