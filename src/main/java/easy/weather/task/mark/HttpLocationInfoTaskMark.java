/*
 * Parses the location lookup response as a JSON object into a LocationInfo through
 * WeatherUtils.fromJson; a malformed body makes the JSONObject constructor throw, and parseResult
 * passes that on.
 */
package easy.weather.task.mark;

import com.ad.config.WeatherUtils;

import org.json.JSONObject;

import easy.weather.bean.LocationInfo;

/** Looks up the location (key and name) nearest to "lat,lon". */
public class HttpLocationInfoTaskMark extends WeatherTaskMark {
    public HttpLocationInfoTaskMark(String path) {
        super(path);
    }

    @Override
    public Object parseResult(String body) throws Exception {
        return WeatherUtils.fromJson(new JSONObject(body), LocationInfo.class);
    }
}
