/*
 * Parses the daily-forecast response body as a JSON object and maps it to DailyWeatherData through
 * WeatherUtils.fromJson; the request path comes from the constructor.
 */
package easy.weather.task.mark;

import com.ad.config.WeatherUtils;

import org.json.JSONObject;

import easy.weather.bean.DailyWeatherData;

/** The daily forecast at a location key, today first. */
public class HttpDailyWeatherTaskMark extends WeatherTaskMark {
    public HttpDailyWeatherTaskMark(String path) {
        super(path);
    }

    @Override
    public Object parseResult(String body) throws Exception {
        return WeatherUtils.fromJson(new JSONObject(body), DailyWeatherData.class);
    }
}
