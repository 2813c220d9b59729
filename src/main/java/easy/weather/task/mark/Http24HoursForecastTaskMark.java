/*
 * Turns a JSON array of hourly entries into one daily forecast bean for tomorrow, in the device's
 * default time zone. The hours that fall within tomorrow give the lowest and highest temperature,
 * and the hour closest to noon gives the icon and phrase. The result is built as JSON in the daily
 * shape and then converted to DailyWeatherData.ForecastWeather.
 */
package easy.weather.task.mark;

import com.ad.config.ApiException;
import com.ad.config.WeatherUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

import easy.weather.bean.DailyWeatherData;

/**
 * The next 24 hours at a location key; the result is tomorrow's forecast made from the hours that
 * fall on tomorrow: lowest and highest temperature, icon and text of the hour nearest noon.
 */
public class Http24HoursForecastTaskMark extends WeatherTaskMark {
    public Http24HoursForecastTaskMark(String path) {
        super(path);
    }

    @Override
    public Object parseResult(String body) throws Exception {
        Calendar day = Calendar.getInstance();
        // Clearing the time fields gives local midnight today. One day on gives tomorrow's start
        // and another gives the day after, so tomorrow is the half-open range from start to end,
        // in seconds.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, 1);
        long start = day.getTimeInMillis() / 1000;
        long noon = start + 12 * 3600;
        day.add(Calendar.DAY_OF_MONTH, 1);
        long end = day.getTimeInMillis() / 1000;

        JSONArray hours = new JSONArray(body);
        JSONObject nearest = null;
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < hours.length(); i++) {
            JSONObject hour = hours.getJSONObject(i);
            long time = hour.getLong("EpochDateTime");
            // Entries outside tomorrow are skipped, and an hour stamped exactly at end counts as
            // the next day.
            if (time < start || time >= end) {
                continue;
            }
            double t = hour.getJSONObject("Temperature").getDouble("Value");
            min = Math.min(min, t);
            max = Math.max(max, t);
            // On a tie the earlier entry stays, since only a strictly smaller distance replaces
            // it. For example, 11:00 and 13:00 are both an hour from noon, so whichever comes
            // first in the array wins.
            if (nearest == null || Math.abs(time - noon) < Math.abs(nearest.getLong("EpochDateTime") - noon)) {
                nearest = hour;
            }
        }
        // No hour on tomorrow also means no temperatures, so the method fails here instead of
        // returning the untouched Double.MAX_VALUE bounds.
        if (nearest == null) {
            throw new ApiException("no forecast hours for tomorrow", null);
        }
        JSONObject forecast = new JSONObject()
                .put("EpochDate", start)
                .put("Day", new JSONObject().put("Icon", nearest.getInt("WeatherIcon"))
                        .put("IconPhrase", nearest.getString("IconPhrase")))
                .put("Temperature", new JSONObject()
                        .put("Minimum", new JSONObject().put("Value", min))
                        .put("Maximum", new JSONObject().put("Value", max)));
        return WeatherUtils.fromJson(forecast, DailyWeatherData.ForecastWeather.class);
    }
}
