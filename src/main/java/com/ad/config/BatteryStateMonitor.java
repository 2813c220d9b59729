/*
 * Tracks charging state, battery percent and temperature from intents handed to onIntentReceived.
 * On power connect or disconnect, and on screen on or off while charging, it asks the application
 * to show the smart charging view by posting a Message. The Message's arg2 is 1 for screen off and
 * 0 in the other cases.
 */
package com.ad.config;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Message;
import android.text.TextUtils;

import com.tools.cleanmaster.CleanApplication;

public class BatteryStateMonitor {
    private boolean charging;
    private int level;
    private float temperature = 31f;
    private CleanApplication application;

    public BatteryStateMonitor(CleanApplication application) {
        this.application = application;
    }

    public void onIntentReceived(Intent intent) {
        // Null intents and intents without an action are ignored.
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case Intent.ACTION_BATTERY_CHANGED:
                int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                // The percent comes from the raw level over the scale: level 45 on scale 50 gives
                // 90.
                level = (int) (((float) rawLevel / (float) scale) * 100.0f);

                // Dividing by 10 turns a reading of 315 into 31.5; a missing extra gives 0.
                temperature = ((float) (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)) / 10.0f);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // A full battery counts as charging as well, so screen events keep requesting the
                // view while it stays full.
                charging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
                break;
            case Intent.ACTION_POWER_CONNECTED:
                charging = true;
                showChargingScreen(0);
                break;
            case Intent.ACTION_POWER_DISCONNECTED:
                charging = false;
                showChargingScreen(0);
                break;
            case Intent.ACTION_SCREEN_ON:
                // Screen events use the last charging state seen and request nothing while not
                // charging.
                if (charging) {
                    showChargingScreen(0);
                }
                break;
            case Intent.ACTION_SCREEN_OFF:
                if (charging) {
                    showChargingScreen(1);
                }
                break;
            case Intent.ACTION_BATTERY_LOW:
                break;
            case Intent.ACTION_BATTERY_OKAY:
                break;
            case Intent.ACTION_USER_PRESENT:
                break;
            default:
                break;
        }
    }

    /**
     * Posts nothing unless both the charging-screen switch and the charging-screen config are
     * enabled.
     */
    private void showChargingScreen(int reason) {
        if (!application.getConfig().getToggles().isChargingScreenEnabled()) {
            return;
        }

        if (!application.getAdConfigManager().getScreenConfig(AdPlacement.CHARGING_SCREEN).isEnabled()) {
            return;
        }

        // The message id selects the smart charging view, and arg2 carries the reason passed in.
        Message message = Message.obtain();
        message.what = R.id.msg_cleaner_show_smart_charging_view;
        message.arg2 = reason;
        application.postMessage(message);
    }

    public int getLevel() {
        return level;
    }
}
