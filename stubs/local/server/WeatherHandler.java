// Stand-in for the weather server: answers location and weather requests from a data file.
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves /weather/location?q=lat,lon (the data file's location nearest to the position),
 * /weather/current, /weather/daily and /weather/hourly?key=KEY. The data file is
 * {"locations":[{"Key","Type","EnglishName","Latitude","Longitude","Current":{...},
 * "DailyForecasts":[today, tomorrow, ...],"HourlyForecasts":[next hour, ...]}]}; days and hours
 * are placed on the clock from now.
 */
public class WeatherHandler implements HttpHandler {
    private final JSONArray locations;

    public WeatherHandler(File dataFile) throws Exception {
        locations = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"))
                .getJSONArray("locations");
    }

    /** Registers a handler for the data file under /weather/. */
    public static void register(LocalServer server, File dataFile) throws Exception {
        server.addHandler("/weather/", new WeatherHandler(dataFile));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String kind = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            Object answer = "location".equals(kind) ? nearest(query.get("q")) : forecast(kind, query.get("key"));
            if (answer == null) {
                LocalServer.send(exchange, 404, new byte[0]);
            } else {
                LocalServer.send(exchange, 200, answer.toString().getBytes("UTF-8"));
            }
        } catch (Exception e) {
            LocalServer.send(exchange, 400, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private JSONObject nearest(String q) throws Exception {
        String[] parts = q.split(",");
        double lat = Double.parseDouble(parts[0].trim());
        double lon = Double.parseDouble(parts[1].trim());
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < locations.length(); i++) {
            JSONObject location = locations.getJSONObject(i);
            double dLat = Math.toRadians(location.getDouble("Latitude") - lat);
            double dLon = Math.toRadians(location.getDouble("Longitude") - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(location.getDouble("Latitude"))) * Math.pow(Math.sin(dLon / 2), 2);
            if (a < bestDistance) {
                bestDistance = a;
                best = location;
            }
        }
        if (best == null) {
            return null;
        }
        return new JSONObject().put("Key", best.getString("Key")).put("Type", best.optString("Type", "City"))
                .put("EnglishName", best.getString("EnglishName"));
    }

    private Object forecast(String kind, String key) throws Exception {
        JSONObject location = null;
        for (int i = 0; i < locations.length(); i++) {
            if (locations.getJSONObject(i).getString("Key").equals(key)) {
                location = locations.getJSONObject(i);
            }
        }
        if (location == null) {
            return null;
        }
        long now = System.currentTimeMillis() / 1000;
        if ("current".equals(kind)) {
            JSONObject current = new JSONObject(location.getJSONObject("Current").toString());
            if (!current.has("EpochTime")) {
                current.put("EpochTime", now);
            }
            return current;
        } else if ("daily".equals(kind)) {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            JSONArray days = new JSONArray(location.getJSONArray("DailyForecasts").toString());
            for (int i = 0; i < days.length(); i++) {
                days.getJSONObject(i).put("EpochDate", day.getTimeInMillis() / 1000);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            return new JSONObject().put("DailyForecasts", days);
        } else if ("hourly".equals(kind)) {
            JSONArray hours = new JSONArray(location.getJSONArray("HourlyForecasts").toString());
            long hour = now - now % 3600 + 3600;
            for (int i = 0; i < hours.length(); i++) {
                hours.getJSONObject(i).put("EpochDateTime", hour + i * 3600L);
            }
            return hours;
        }
        return null;
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
