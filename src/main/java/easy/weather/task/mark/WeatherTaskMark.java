/*
 * Holds what every weather request shares: the path fixed at construction and a mutable map of
 * query params; each subclass adds only how the response body is parsed.
 */
package easy.weather.task.mark;

import com.hm.base.android.mob.task.mark.ATaskMark;

import java.util.HashMap;
import java.util.Map;

/**
 * A weather request: a path under the server base URL (a setting) and its query params.
 */
public abstract class WeatherTaskMark extends ATaskMark {
    private final String path;
    private final Map<String, String> params = new HashMap<String, String>();

    protected WeatherTaskMark(String path) {
        this.path = path;
    }

    /**
     * Setting a name twice keeps only the later value, since params is a HashMap.
     */
    public void setParam(String name, String value) {
        params.put(name, value);
    }

    @Override
    public String getRequestPath() {
        return path;
    }

    @Override
    public Map<String, String> getRequestParams() {
        return params;
    }
}
