/*
 * Finds the device location, asks the controller's task runner for location info and weather, and
 * turns the results into app messages or a status-bar notification. onInit must run first, because
 * the controller supplies the requester, the mark factory and the location store. A location comes
 * from the best enabled provider's last fix when GPS is on, then from the network provider, then
 * from the cached location. A fresh fix is passed to requestWeatherUpdate through locationFetched.
 * onTaskResult drives the chain: location info starts the today and daily requests, whose results
 * post delayed messages, while the notify and 24-hour marks show today's or tomorrow's
 * notification. When a WeatherListener is set, it receives notification events; otherwise they go
 * out as messages.
 */
package easy.weather;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.ad.config.LocationCallback;
import com.ad.config.WeatherListener;
import com.ad.config.WeatherController;
import com.ad.config.PermissionRequest;
import com.ad.config.R;
import com.ad.config.WeatherUtils;
import com.ad.config.WeatherPreferenceCache;
import com.ad.config.WeatherTaskRunner;
import com.ad.config.WeatherTaskMarkFactory;
import com.ad.config.BaseModule;
import com.ad.config.TaskResultListener;
import com.ad.config.ApiException;
import com.ad.config.ModuleCallback;
import com.ad.config.DensityUtil;
import com.hm.base.android.mob.AMApplication;
import com.hm.base.android.mob.task.mark.ATaskMark;

import easy.weather.bean.CurrentWeatherCondition;
import easy.weather.bean.DailyWeatherData;
import easy.weather.bean.LocationInfo;
import easy.weather.notification.NotificationClickReceiver;
import easy.weather.task.mark.Http24HoursForecastTaskMark;
import easy.weather.task.mark.HttpDailyWeatherTaskMark;
import easy.weather.task.mark.HttpLocationInfoTaskMark;
import easy.weather.task.mark.HttpTodayWeatherForNotifyTaskMark;
import easy.weather.task.mark.HttpTodayWeatherTaskMark;
import easy.weather.ui.WeatherActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WeatherModule extends BaseModule implements TaskResultListener, ModuleCallback {
    @Keep
    public static final String MODULE_KEY = "weather_module";

    /**
     * When true, the built notification's flags are overwritten with ongoing and no-clear, which
     * also drops the auto-cancel flag the builder set.
     */
    private boolean ongoing = false;
    /**
     * Passed to both notification builders as their auto-cancel setting.
     */
    private boolean autoCancel = false;
    private boolean resumed = false;
    /**
     * Set once a location is saved or restored from the cache; requestWeatherUpdate uses it up, so
     * a later update asks for a new fix once the stored one is stale.
     */
    private boolean locationFetched = false;

    /**
     * Told whether the GPS and network providers are enabled during each requestLocation; when
     * null, those reports are skipped.
     */
    private LocationCallback locationCallback;
    /** The network listener waiting for a fix, if any; replaced by the next wait, removed at destroy. */
    private LocationListener networkListener;
    /**
     * When non-null, it takes notification show and click events in place of the module's
     * messages.
     */
    private WeatherListener listener;
    /**
     * Held for the handler of msg_add_ad_view and read back through getAdView.
     */
    private View adView;
    /**
     * Only reported through isReady.
     */
    private boolean ready = false;
    /**
     * Created in onInit; the requester, mark factory and location store all come from it, so they
     * throw NullPointerException if used before onInit.
     */
    private WeatherController controller;

    public WeatherModule(AMApplication application, String childModuleKey) {
        super(application, childModuleKey);
    }

    public boolean isReady() {
        return this.ready;
    }

    @Override
    public void onInit() {
        this.controller = new WeatherController(this.application, this);
    }

    /**
     * With isDaily true a new fix is only saved; with false a weather update also starts once the
     * fix is saved. Every failure path (no fine-location permission, no LocationManager, no usable
     * fix) falls back to loadCachedLocation, which starts an update even when isDaily is true.
     */
    private void requestLocation(boolean isDaily) {
        if (!PermissionRequest.hasPermission(this.application, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.e("weather error", "Weather init fail, it needs location permission");
            loadCachedLocation();
            return;
        }

        LocationManager locationManager = (LocationManager) this.application.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            Log.e("weather error", "Weather init fail, locationManager is null");
            loadCachedLocation();
            return;
        }

        // GPS is checked first; the network provider is checked only when GPS is off or gives no
        // last fix.
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (this.locationCallback != null) {
            this.locationCallback.onGpsProviderChecked(gpsEnabled);
        }

        if (gpsEnabled && tryLastKnownGps(locationManager, isDaily)) {
            return;
        }

        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (this.locationCallback != null) {
            this.locationCallback.onNetworkProviderChecked(networkEnabled);
        }

        // With the network provider off, tryNetworkLocation is not called, so no listener is
        // registered.
        if (!networkEnabled || !tryNetworkLocation(locationManager, isDaily)) {
            Log.e("weather error", "Location failed!");
            loadCachedLocation();
        }
    }

    /**
     * Does nothing when no location was ever stored, so without permission and with nothing saved
     * no weather request is made. Otherwise it marks the location as fetched before calling
     * requestWeatherUpdate, so that call skips the staleness check and goes straight to the
     * location info request.
     */
    private void loadCachedLocation() {
        if (getLocationStore().getLastLocation().isEmpty()) {
            return;
        }
        this.locationFetched = true;
        getLocationStore().restoreLocation();
        requestWeatherUpdate();
    }

    @SuppressLint("MissingPermission")
    private boolean tryLastKnownGps(final LocationManager locationManager, boolean isDaily) {
        // getBestProvider(criteria, true) picks among enabled providers only, so the last fix may
        // come from a provider other than GPS.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        Location location = locationManager.getLastKnownLocation(
                locationManager.getBestProvider(criteria, true));
        if (location == null) {
            return false;
        }

        // Stored as "latitude,longitude"; for example, 51.5 and -0.12 give "51.5,-0.12".
        String coords = location.getLatitude() + "," + location.getLongitude();
        getLocationStore().saveLocation(coords);
        this.locationFetched = true;
        // In daily mode the fix is only saved and no location info request follows.
        if (!isDaily) {
            requestWeatherUpdate();
        }
        return true;
    }

    /**
     * Returns true when a cached network fix is used. When updates are only requested it returns
     * false, so the cached location serves until a fix arrives.
     */
    @SuppressLint("MissingPermission")
    private boolean tryNetworkLocation(final LocationManager locationManager, final boolean isDaily) {
        // Built on every call but registered only when there is no last network fix.
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                String coords = location.getLatitude() + "," + location.getLongitude();
                getLocationStore().saveLocation(coords);
                locationFetched = true;
                if (!isDaily) {
                    requestWeatherUpdate();
                }
                // Removes itself after the first fix, so it delivers a single update.
                locationManager.removeUpdates(this);
            }

            @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
            @Override public void onProviderEnabled(String provider) {}
            @Override public void onProviderDisabled(String provider) {}
        };

        Location lastKnown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (lastKnown != null) {
            String coords = lastKnown.getLatitude() + "," + lastKnown.getLongitude();
            getLocationStore().saveLocation(coords);
            this.locationFetched = true;
            if (!isDaily) {
                requestWeatherUpdate();
            }
            return true;
        } else {
            // Drops a listener left over from an earlier call, so only one stays registered.
            if (this.networkListener != null) {
                locationManager.removeUpdates(this.networkListener);
            }
            this.networkListener = listener;
            // Asks for updates at most every 1000 ms and after 100 m of movement; the first
            // callback ends them.
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 1000L, 100.0F, listener);
            return false;
        }
    }

    public WeatherTaskMarkFactory getMarkFactory() {
        return this.controller.getMarkFactory();
    }

    public WeatherTaskRunner getRequester() {
        return this.controller.getTaskRunner();
    }

    /**
     * Starts the activity from the application context; SINGLE_TOP reuses an instance already on
     * top instead of stacking a new one. The extras carry x as 0 and y as the screen height.
     */
    public void startWeatherActivity() {
        Intent intent = new Intent(this.application, WeatherActivity.class);
        intent.putExtra("x", 0);
        intent.putExtra("y", DensityUtil.getScreenHeight(this.application));
        // NEW_TASK is needed because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.application.startActivity(intent);
    }

    public void openDetailPage() {
        this.application.postMessage(R.id.msg_weather_open_detail);
    }

    /**
     * Uses the notify mark, so its result shows today's notification instead of posting the
     * today-success message.
     */
    public void refreshForecast() {
        getRequester().requestTodayWeather(this, getMarkFactory().getTodayWeatherForNotifyMark());
    }

    /**
     * Through onTaskResult, its result shows tomorrow's notification.
     */
    public void refreshHourlyForecast() {
        request24HourForecast();
    }

    /**
     * Reads tomorrow's forecast and the location info from the location store and does nothing if
     * either is missing. It hides the wind row and shows the forecast text in its place.
     */
    private void showDailyNotification() {
        DailyWeatherData.ForecastWeather forecast = getLocationStore().getTomorrowForecast();
        LocationInfo location = getLocationStore().getLocationInfo();
        if (forecast == null || location == null) {
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.application, "weather");
        RemoteViews remoteViews = new RemoteViews(this.application.getPackageName(), R.layout.layout_notification_weather);
        remoteViews.setTextViewText(R.id.tv_location, location.getEnglishName());
        remoteViews.setImageViewResource(R.id.iv_weather_icon,
                WeatherUtils.getIconRes(forecast.getDay().getIcon()));
        remoteViews.setTextViewText(R.id.tv_weather_top_text, "Tomorrow");
        remoteViews.setTextViewText(R.id.tv_forecast, forecast.getText());
        remoteViews.setViewVisibility(R.id.tv_forecast, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.layout_wind, View.GONE);

        // Example: a minimum that rounds to 12 and a maximum that rounds to 20 give "12°/20°".
        String temperatureRange = WeatherUtils.round(forecast.getTemperature().getMinimum().getValue()) + "\u00B0/"
                + WeatherUtils.round(forecast.getTemperature().getMaximum().getValue()) + "\u00B0";
        remoteViews.setTextViewText(R.id.tv_weather, temperatureRange);

        Intent intentClick = new Intent(this.application, NotificationClickReceiver.class);
        // The request code is the current time in seconds, so notifications built in different
        // seconds get separate PendingIntents.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this.application,
                (int) (System.currentTimeMillis() / 1000),
                intentClick,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager =
                (NotificationManager) this.application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // Channels exist only from Android O; creating a channel with an existing id again keeps
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel("weather_01", "weather_notify",
                            NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        builder.setSmallIcon(R.drawable.notify_small_icon);
        builder.setContent(remoteViews);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(this.autoCancel);
        builder.setChannelId("weather_01");
        Notification notification = builder.build();
        // Assigning flags replaces the builder's flags, auto-cancel included, instead of adding to
        // them.
        if (this.ongoing) {
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        }
        // Both notifications use id 1026, so today's and tomorrow's notifications replace each
        // other.
        notificationManager.notify(1026, notification);

        // A set listener takes the event; otherwise it is posted as a message.
        if (this.listener != null) {
            this.listener.onNotifyShow();
        } else {
            sendMessage(R.id.msg_weather_notify_show);
        }
    }

    /**
     * Follows the same steps as showDailyNotification, filled from the current condition: update
     * time, wind arrow and speed, and the temperature range of the past six hours.
     */
    private void showTodayNotification() {
        CurrentWeatherCondition weatherCondition = getLocationStore().getCurrentCondition();
        LocationInfo location = getLocationStore().getLocationInfo();
        if (weatherCondition == null || location == null) {
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.application, "weather");
        RemoteViews remoteViews = new RemoteViews(this.application.getPackageName(), R.layout.layout_notification_weather);
        remoteViews.setTextViewText(R.id.tv_location, location.getEnglishName());
        remoteViews.setImageViewResource(R.id.iv_weather_icon,
                WeatherUtils.getIconRes(weatherCondition.getWeatherIcon()));
        remoteViews.setTextViewText(R.id.tv_weather_top_text, "Today");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        remoteViews.setTextViewText(R.id.tv_update_time,
                "Updated: " + dateFormat.format(new Date(weatherCondition.getEpochTime() * 1000L)));
        remoteViews.setImageViewBitmap(R.id.iv_wind,
                WeatherUtils.createWindArrow(this.application, weatherCondition.getWind().getDirection().getDegrees()));
        remoteViews.setTextViewText(R.id.tv_wind,
                WeatherUtils.round(weatherCondition.getWind().getSpeed().getImperial().getValue()) + "mph");

        int minTemp = WeatherUtils.round(weatherCondition
                .getTemperatureSummary().getPast6HourRange().getMinimum().getImperial().getValue());
        int maxTemp = WeatherUtils.round(weatherCondition
                .getTemperatureSummary().getPast6HourRange().getMaximum().getImperial().getValue());
        // Example: text "Sunny" with 58 and 71 gives "Sunny 58°/71°".
        String content = weatherCondition.getWeatherText() + " " + minTemp + "\u00B0/" + maxTemp + "\u00B0";
        remoteViews.setTextViewText(R.id.tv_weather, content);

        Intent intentClick = new Intent(this.application, NotificationClickReceiver.class);
        PendingIntent contentIntent = PendingIntent.getBroadcast(this.application,
                (int) (System.currentTimeMillis() / 1000),
                intentClick,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager =
                (NotificationManager) this.application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // This path uses the "weather" channel, and the daily path uses "weather_01".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel("weather", "weather_notify",
                            NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        builder.setSmallIcon(R.drawable.notify_small_icon);
        builder.setContent(remoteViews);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(this.autoCancel);
        builder.setChannelId("weather");
        Notification notification = builder.build();
        if (this.ongoing) {
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        }
        notificationManager.notify(1026, notification);

        if (this.listener != null) {
            this.listener.onNotifyShow();
        } else {
            sendMessage(R.id.msg_weather_notify_show);
        }
    }

    /**
     * Reports the click to the listener or as a message, then always opens the weather activity.
     */
    public void onNotificationClick() {
        if (this.listener != null) {
            this.listener.onNotifyClick();
        } else {
            sendMessage(R.id.msg_weather_notify_click);
        }
        startWeatherActivity();
    }

    public void refreshWeather() {
        requestWeatherUpdate();
    }

    /**
     * A fetched location, or a stored one that is not stale, goes straight to the location info
     * request. Otherwise a new fix is requested with isDaily false, and a found fix calls back
     * into this method.
     */
    private void requestWeatherUpdate() {
        if (!this.locationFetched && isStale()) {
            requestLocation(false);
            return;
        }
        this.locationFetched = false;

        getRequester().requestLocationInfo(this, getMarkFactory().getLocationInfoMark());
    }

    // The stored location is considered stale after 12 hours.
    private boolean isStale() {
        long lastUpdate = getLocationStore().getLastUpdateTime();
        long elapsed = System.currentTimeMillis() - lastUpdate;
        // Integer division truncates: 43,200,999 ms elapsed counts as 43,200 s and is not stale,
        // while a full 43,201 s is.
        return (elapsed / 1000) > 43200L;
    }

    /**
     * Each helper pairs a request with its mark, and the mark's class picks the branch in
     * onTaskResult.
     */
    private void requestTodayWeather() {
        getRequester().requestTodayWeather(this, getMarkFactory().getTodayWeatherMark());
    }

    private void requestDailyWeather() {
        getRequester().requestDailyWeather(this, getMarkFactory().getDailyWeatherMark());
    }

    private void request24HourForecast() {
        getRequester().request24HoursForecast(this, getMarkFactory().get24HoursForecastMark());
    }

    /**
     * When true, the success messages are delayed by 1000 ms; when false, by 100 ms.
     */
    private boolean useShortDelay = true;

    /**
     * A failed task ends its chain: no follow-up step, message or notification. The location info
     * result starts both the today and the daily requests.
     */
    @Override
    public void onTaskResult(ATaskMark taskMark, ApiException apiException, Object result) {
        if (apiException != null) {
            return;
        }
        // showTodayNotification and showDailyNotification read their data from the location store,
        // not from result.
        if (taskMark instanceof HttpLocationInfoTaskMark) {
            requestTodayWeather();
            requestDailyWeather();
        } else if (taskMark instanceof HttpTodayWeatherTaskMark) {
            sendMessageDelayed(R.id.msg_get_weather_today_success, this.useShortDelay ? 1000L : 100L);
        } else if (taskMark instanceof HttpDailyWeatherTaskMark) {
            sendMessageDelayed(R.id.msg_get_weather_daily_success, this.useShortDelay ? 1000L : 100L);
        } else if (taskMark instanceof HttpTodayWeatherForNotifyTaskMark) {
            showTodayNotification();
        } else if (taskMark instanceof Http24HoursForecastTaskMark) {
            showDailyNotification();
        }
    }

    public AMApplication getApplication() {
        return this.application;
    }

    /**
     * Ignores every message.
     */
    @Override
    public void handleMessage(Message message) {}

    /**
     * At app start: a location fix (saved only), then today's notification during the day,
     * tomorrow's from 18:00 on.
     */
    @Override
    public void onStart() {
        // The forecast request below is issued right away and does not wait for a network fix that
        // requestLocation may have asked for.
        requestLocation(true);
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 18) {
            refreshForecast();
        } else {
            refreshHourlyForecast();
        }
    }

    @Override
    public void onStop() {}

    /**
     * Unregisters a pending network listener, which as an inner class holds a reference to this
     * module.
     */
    @Override
    public void onDestroy() {
        if (this.networkListener != null) {
            ((LocationManager) this.application.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this.networkListener);
        }
    }

    /**
     * The controller's preference cache: saved coordinates, last update time, location info and
     * forecasts.
     */
    public WeatherPreferenceCache getLocationStore() {
        return this.controller.getCache();
    }

    public WeatherListener getListener() {
        return this.listener;
    }

    /**
     * Stores the view first, so it is in place before msg_add_ad_view is posted 100 ms later.
     */
    public void addAdView(View adView) {
        this.adView = adView;
        sendMessageDelayed(R.id.msg_add_ad_view, 100L);
    }

    /**
     * Only clears the reference; no message is posted.
     */
    public void removeAdView() {
        this.adView = null;
    }

    public View getAdView() {
        return this.adView;
    }
}
