/*
 * Maps a current-conditions JSON body to CurrentWeatherCondition exactly as
 * HttpTodayWeatherTaskMark does; only the class differs between the two, so each request is its
 * own task mark type.
 */
package easy.weather.task.mark;

import com.ad.config.WeatherUtils;

import org.json.JSONObject;

import easy.weather.bean.CurrentWeatherCondition;

/** Today's conditions at a location key, for the today notification. */
public class HttpTodayWeatherForNotifyTaskMark extends WeatherTaskMark {
    public HttpTodayWeatherForNotifyTaskMark(String path) {
        super(path);
    }

    @Override
    public Object parseResult(String body) throws Exception {
        return WeatherUtils.fromJson(new JSONObject(body), CurrentWeatherCondition.class);
    }
}
