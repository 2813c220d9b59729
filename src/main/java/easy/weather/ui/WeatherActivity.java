/*
 * Shows the weather screen from the module's cached data. onCreate draws whatever is cached and
 * the ad, then asks the module for the detail page and a refresh. handleMessage redraws on a today
 * or daily success message and re-places the ad on an ad-view message. showWeather fills each part
 * only when the WeatherPreferenceCache holds it, so a missing part leaves the earlier view text in
 * place. showAd moves the module's single ad view into this screen.
 */
package easy.weather.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.config.R;
import com.ad.config.WeatherPreferenceCache;
import com.ad.config.WeatherUtils;
import com.hm.base.android.mob.AMApplication;
import com.hm.base.android.ui.AActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import easy.weather.WeatherModule;
import easy.weather.bean.CurrentWeatherCondition;
import easy.weather.bean.DailyWeatherData;
import easy.weather.bean.LocationInfo;

/**
 * The weather screen: the cached place, conditions and daily forecast, refreshed when new weather
 * arrives, with the weather ad below.
 */
public class WeatherActivity extends AActivity<AMApplication> {
    private WeatherModule module;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        // The module is fetched by key from the application and used without a null check by every
        // later call.
        module = (WeatherModule) app.getModule(WeatherModule.MODULE_KEY);
        // Drawing from the cache before refreshWeather shows older data at once; the success
        // messages then trigger a redraw.
        showWeather();
        showAd();
        module.openDetailPage();
        module.refreshWeather();
    }

    @Override
    public void handleMessage(Message msg) {
        // Both success messages redraw everything, since showWeather reads all three cached parts
        // each time.
        if (msg.what == R.id.msg_get_weather_today_success || msg.what == R.id.msg_get_weather_daily_success) {
            showWeather();
        } else if (msg.what == R.id.msg_add_ad_view) {
            showAd();
        }
    }

    private void showWeather() {
        WeatherPreferenceCache cache = module.getLocationStore();
        LocationInfo location = cache.getLocationInfo();
        if (location != null) {
            ((TextView) findViewById(R.id.tv_location)).setText(location.getEnglishName());
        }
        CurrentWeatherCondition now = cache.getCurrentCondition();
        if (now != null) {
            ((ImageView) findViewById(R.id.iv_weather_icon)).setImageResource(WeatherUtils.getIconRes(now.getWeatherIcon()));
            // The min/max beside the current temperature are the past six hours' range, not a
            // forecast; every value is imperial and rounded.
            CurrentWeatherCondition.Range range = now.getTemperatureSummary().getPast6HourRange();
            ((TextView) findViewById(R.id.tv_weather)).setText(now.getWeatherText() + " "
                    + WeatherUtils.round(now.getTemperature().getImperial().getValue()) + "\u00B0F  "
                    + WeatherUtils.round(range.getMinimum().getImperial().getValue()) + "\u00B0/"
                    + WeatherUtils.round(range.getMaximum().getImperial().getValue()) + "\u00B0");
            ((ImageView) findViewById(R.id.iv_wind)).setImageBitmap(
                    WeatherUtils.createWindArrow(this, now.getWind().getDirection().getDegrees()));
            ((TextView) findViewById(R.id.tv_wind)).setText(
                    WeatherUtils.round(now.getWind().getSpeed().getImperial().getValue()) + "mph");
            // The epoch time is in seconds and is multiplied by 1000L for Date, which keeps the
            // product in long arithmetic; for example 90 seconds becomes 90000 ms.
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            ((TextView) findViewById(R.id.tv_update_time)).setText(
                    "Updated: " + time.format(new Date(now.getEpochTime() * 1000L)));
        }
        DailyWeatherData daily = cache.getDailyWeather();
        if (daily != null && daily.getDailyForecasts() != null) {
            LinearLayout list = (LinearLayout) findViewById(R.id.weather_forecast_list);
            // Rows are rebuilt on each redraw; without removeAllViews every refresh would append
            // another copy of the list.
            list.removeAllViews();
            // EEE gives the short weekday name in the default locale; rows follow the order of the
            // cached forecasts.
            SimpleDateFormat day = new SimpleDateFormat("EEE", Locale.getDefault());
            for (DailyWeatherData.ForecastWeather forecast : daily.getDailyForecasts()) {
                TextView row = new TextView(this);
                row.setTextColor(getResources().getColor(R.color.weather_text));
                row.setTextSize(16);
                row.setPadding(0, 8, 0, 8);
                row.setText(day.format(new Date(forecast.getEpochDate() * 1000L)) + "   " + forecast.getText() + "   "
                        + WeatherUtils.round(forecast.getTemperature().getMinimum().getValue()) + "\u00B0/"
                        + WeatherUtils.round(forecast.getTemperature().getMaximum().getValue()) + "\u00B0");
                list.addView(row);
            }
        }
    }

    private void showAd() {
        View adView = module.getAdView();
        // With no ad view yet nothing changes; a later msg_add_ad_view message calls this again.
        if (adView == null) {
            return;
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.weather_ad_container);
        // The ad view is one instance held by the module, so it must leave any earlier parent
        // first; addView throws for a view that still has a parent.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
    }
}
