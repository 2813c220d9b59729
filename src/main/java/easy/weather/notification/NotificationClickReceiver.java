/*
 * Forwards every broadcast it receives to the weather module's onNotificationClick, looking the
 * module up in the application instance by its key each time. The intent's contents are not read.
 */
package easy.weather.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hm.base.android.mob.AMApplication;

import easy.weather.WeatherModule;

/**
 * A tap on either weather notification: the module reports it and opens the weather screen.
 */
public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ((WeatherModule) AMApplication.getInstance().getModule(WeatherModule.MODULE_KEY)).onNotificationClick();
    }
}
