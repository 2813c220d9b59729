/*
 * Runs the weather module under Robolectric against a local HTTP server whose weather.json lists
 * Oslo and Madrid, built by place and madrid. Location comes from ShadowLocationManager: moveTo
 * sets the last known GPS fix, and ageStoredFix pushes the stored fix's time back so the next load
 * takes a new fix. Work runs on real threads and on the main looper. Every wait therefore loops
 * through step, 20 ms of sleep and 200 ms of looper time, until a screen text or notification 1026
 * matches. setUp starts a server per test and tearDown stops it; serve is called again mid-test to
 * change Madrid's weather text.
 */
package easy.weather;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.config.AdRequestRegistry;
import com.ad.config.AppInitializer;
import com.ad.config.R;
import com.hm.base.android.mob.AMApplication;
import com.tools.app.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import easy.weather.ui.WeatherActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weather screen and notifications against the stand-in weather server with two places. */
@RunWith(RobolectricTestRunner.class)
public class WeatherModuleTest {

    /**
     * Oslo: current "Light snow" at 28.4°F with a 25–31 range and 7.6 mph wind, second day
     * "Cloudy" 22–33. The screen shows 28 and 8mph, so values are rounded.
     */
    private static final String OSLO = place("254946", "Oslo", 59.91, 10.75, "Light snow", 22, 28.4, 25, 31, 7.6,
            7, "Cloudy", 22, 33);

    private Application app;
    private WeatherModule module;
    /**
     * Shadow of the app's LocationManager; GPS is enabled here and tests switch providers and
     * fixes through it.
     */
    private ShadowLocationManager locations;
    /**
     * Folder the server serves from in this test; the ad test writes its ad config files into it.
     */
    private File dataDir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Starts with Madrid "Sunny"; later serve calls change only Madrid's text.
        dataDir = serve(madrid("Sunny"));
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Taken from the application's module registry by key, so the test drives the same
        // instance the app uses.
        module = (WeatherModule) AMApplication.getInstance().getModule(WeatherModule.MODULE_KEY);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void weatherScreenShowsTheNearestPlaceAndAnotherAfterAMove() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 59.95, 10.70 lies a few km from Oslo (59.91, 10.75) and far from Madrid, so the nearest
        // listed place is Oslo.
        moveTo(59.95, 10.70);
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // The line is the text, the rounded current temperature with °F, two spaces, then the past
        // range: 28.4 gives 28, range 25°/31°.
        waitForText(screen, R.id.tv_weather, "Light snow 28\u00B0F  25\u00B0/31\u00B0");
        assertEquals("Oslo", text(screen, R.id.tv_location));
        assertEquals("8mph", text(screen, R.id.tv_wind));
        LinearLayout days = (LinearLayout) screen.findViewById(R.id.weather_forecast_list);
        assertEquals(2, days.getChildCount());
        // Child 1 is the second forecast day; its line ends with the phrase, three spaces and its
        // 22°/33° range.
        assertTrue(((TextView) days.getChildAt(1)).getText().toString().endsWith("Cloudy   22\u00B0/33\u00B0"));

        // The stored fix counts for 12 hours; a later refresh takes a new one.
        moveTo(40.40, -3.68);
        // Aging the stored fix past 12 hours makes the new screen take the Madrid fix instead of
        // reusing Oslo.
        ageStoredFix();
        screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // Madrid's 77.2°F shows as 77, with its 64°/81° range.
        waitForText(screen, R.id.tv_weather, "Sunny 77\u00B0F  64\u00B0/81\u00B0");
        assertEquals("Madrid", text(screen, R.id.tv_location));
    }

    @Test
    public void todayAndTomorrowNotificationsShowTheFixedPlace() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        moveTo(59.95, 10.70);
        // App start: a fix, then the notification of the time of day.
        module.onStart();
        // The start's notification is matched on the place alone, since its top text is left
        // unchecked.
        waitForNotification("Oslo", null);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1026); // wait for this refresh's own
        module.refreshForecast();
        // Today's notification shows the range without the current temperature: 25°/31° rather
        // than 28.
        View today = waitForNotification("Oslo", "Today");
        assertEquals("Light snow 25\u00B0/31\u00B0", text(today, R.id.tv_weather));
        assertEquals("8mph", text(today, R.id.tv_wind));
        module.refreshHourlyForecast();
        // Tomorrow's notification carries Oslo's second-day values and hides the wind row.
        View tomorrow = waitForNotification("Oslo", "Tomorrow");
        assertEquals("Cloudy", text(tomorrow, R.id.tv_forecast));
        assertEquals("22\u00B0/33\u00B0", text(tomorrow, R.id.tv_weather));
        assertEquals(View.GONE, tomorrow.findViewById(R.id.layout_wind).getVisibility());

        // The next start takes the new fix; the notification follows it.
        moveTo(40.40, -3.68);
        module.onStart();
        waitForNotification("Madrid", null);
        module.refreshForecast();
        assertEquals("Sunny 64\u00B0/81\u00B0", text(waitForNotification("Madrid", "Today"), R.id.tv_weather));

        // A tap opens the weather screen.
        shadowOf(app).clearNextStartedActivities();
        // Sending the content intent acts as the tap; idling lets the resulting start be recorded.
        notification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), started.getComponent().getClassName());

        // A refresh the server does not answer shows no notification (once the earlier ones have ended).
        TestServer.stop();
        // Twenty steps come to about 0.4 s of real and 4 s of looper time. The first ten let
        // earlier posts end, then the notification is cancelled and a refresh requested with the
        // server down. The last ten give that refresh time to post if it would.
        for (int i = 0; i < 20; i++) {
            step();
            if (i == 9) {
                ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1026);
                module.refreshForecast();
            }
        }
        assertNull(notification());
    }

    @Test
    public void notificationTapOpensTheScreenWithTheWeatherAd() throws Exception {
        // The server folder also serves ad/config and ad/scene: the weather ad item list and its
        // scene switch.
        new File(dataDir, "ad").mkdirs();
        Files.write(new File(dataDir, "ad/config").toPath(),
                "{\"weather\":[{\"source\":\"am_new\",\"type\":\"native\",\"id\":\"weather-unit\"}]}".getBytes());
        Files.write(new File(dataDir, "ad/scene").toPath(), "{\"weather\":{\"switch\":1}}".getBytes());
        AppInitializer.init(app); // as the main screen does
        // a fresh registry: the static one may hold an earlier test's unfinished fetch
        Field registry = AdRequestRegistry.class.getDeclaredField("instance");
        registry.setAccessible(true);
        // With the static field cleared, getInstance builds a new registry.
        registry.set(null, null);
        // Starts a fetch; fetched below waits for it to complete.
        AdRequestRegistry.getInstance().refresh();
        fetched();
        module.onNotificationClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), started.getComponent().getClassName());
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class, started).setup().get();
        ViewGroup ad = (ViewGroup) screen.findViewById(R.id.weather_ad_container);
        // Up to 1000 steps for the native ad view to be added to the container.
        for (int i = 0; i < 1000 && ad.getChildCount() == 0; i++) {
            step();
        }
        assertEquals(1, ad.getChildCount());

        // The guide opens the screen once.
        for (int i = 0; i < 2; i++) {
            AMApplication.getInstance().postMessage(R.id.msg_weather_guide_show);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(WeatherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withGpsOffTheNetworkFixIsAwaited() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With GPS off, the screen has to wait for a network update; simulateLocation delivers one
        // to the registered listeners.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.40);
        fix.setLongitude(-3.68);
        locations.simulateLocation(fix);
        waitForText(screen, R.id.tv_weather, "Sunny 77\u00B0F  64\u00B0/81\u00B0");
        assertEquals("Madrid", text(screen, R.id.tv_location));
    }

    @Test
    public void withoutAFixTheStoredPlaceIsFetched() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        moveTo(40.40, -3.68);
        module.onStart();
        waitForNotification("Madrid", null);
        // Without the permission, only the Madrid place stored by the start above is available, so
        // the move to Oslo below cannot be read.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        moveTo(59.95, 10.70);
        // Changing Madrid's text to Rain makes the screen's line prove a fresh fetch for the
        // stored place.
        serve(madrid("Rain"));
        ageStoredFix();
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitForText(screen, R.id.tv_weather, "Rain 77\u00B0F  64\u00B0/81\u00B0");
        assertEquals("Madrid", text(screen, R.id.tv_location));

        // Allowed, but neither GPS nor the network gives a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Clearing the GPS fix and turning off the network leaves no source of a fix.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        serve(madrid("Fog"));
        ageStoredFix();
        screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitForText(screen, R.id.tv_weather, "Fog 77\u00B0F  64\u00B0/81\u00B0");

        // The network is on, but no fix comes: the stored place serves meanwhile.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network provider is on but never reports, so the stored Madrid place must be fetched
        // meanwhile, now as Haze.
        serve(madrid("Haze"));
        ageStoredFix();
        screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitForText(screen, R.id.tv_weather, "Haze 77\u00B0F  64\u00B0/81\u00B0");
    }

    private static File serve(String madrid) throws Exception {
        // Each call writes weather.json, Oslo first, into a new temp folder and starts the server
        // on it; the folder is returned so tests can add files.
        File dir = Files.createTempDirectory("weather").toFile();
        Files.write(new File(dir, "weather.json").toPath(),
                ("{\"locations\":[" + OSLO + "," + madrid + "]}").getBytes("UTF-8"));
        TestServer.start(dir);
        return dir;
    }

    private static String madrid(String text) {
        // Madrid at 40.42, -3.70: current 77.2°F with a 64–81 range and 12.4 mph wind, second day
        // "Showers" 60–70.
        return place("308526", "Madrid", 40.42, -3.70, text, 1, 77.2, 64, 81, 12.4, 12, "Showers", 60, 70);
    }

    /** The stored fix was taken 13 hours ago (the host's wall clock can't be moved). */
    private void ageStoredFix() {
        // The stored fix's time sits under location_time in weather_cache; 13 hours back passes
        // the 12 hours it counts for, and commit writes before the next screen reads it.
        app.getSharedPreferences("weather_cache", Context.MODE_PRIVATE).edit()
                .putLong("location_time", System.currentTimeMillis() - 13 * 3600 * 1000L).commit();
    }

    private static void fetched() throws Exception {
        // A one-element array lets the anonymous Runnable set a flag that the test thread checks
        // between steps.
        final boolean[] done = new boolean[1];
        AdRequestRegistry.getInstance().whenFetched(new Runnable() {
            @Override
            public void run() {
                done[0] = true;
            }
        });
        // Gives up silently after 1000 steps; an unfinished fetch then shows up in the later
        // asserts.
        for (int i = 0; i < 1000 && !done[0]; i++) {
            step();
        }
    }

    private void moveTo(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Stamped with the host's current time, against which the stored fix's age is judged.
        fix.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1026);
    }

    /** Waits for notification 1026 naming the place (and with the top text, when given); returns its view. */
    private View waitForNotification(String place, String top) throws Exception {
        for (int i = 0; i < 1000; i++) {
            Notification n = notification();
            if (n != null) {
                // apply inflates the notification's RemoteViews into a real view, so its texts can
                // be read like a screen's.
                View view = n.contentView.apply(app, new FrameLayout(app));
                if (place.equals(text(view, R.id.tv_location))
                        && (top == null || top.equals(text(view, R.id.tv_weather_top_text)))) {
                    return view;
                }
            }
            step();
        }
        throw new AssertionError("no weather notification for " + place + " " + top);
    }

    private void waitForText(WeatherActivity screen, int id, String expected) throws Exception {
        // Up to 1000 steps, about 20 s real and 200 s of looper time; the assert below then
        // reports the last text seen.
        for (int i = 0; i < 1000 && !expected.equals(text(screen.getWindow().getDecorView(), id)); i++) {
            step();
        }
        assertEquals(expected, text(screen.getWindow().getDecorView(), id));
    }

    private static void step() throws Exception {
        // The sleep gives real background threads such as the server and fetches time to run, and
        // the 200 ms idle then runs what they posted.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static String text(WeatherActivity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        // A missing id fails here as an assertion instead of a NullPointerException on getText.
        assertNotNull(view);
        return view.getText().toString();
    }

    private static String place(String key, String name, double lat, double lon, String text, int icon, double temp,
                                double min, double max, double wind, int icon2, String text2, double min2, double max2) {
        // Builds one location record in the JSON shape the module reads: key, name and
        // coordinates, then current conditions with imperial temperature, wind and past 6-hour
        // range. Two daily forecasts follow, today from text/min/max and tomorrow from
        // text2/min2/max2, then 48 hourly entries.
        StringBuilder hours = new StringBuilder();
        for (int i = 0; i < 48; i++) {
            // Hourly temperatures repeat every 24 entries: min2 at hours 0 and 24, max2 at 12 and
            // 36, their mean elsewhere. For Oslo that is 22, 33 and 27.5.
            hours.append(i == 0 ? "" : ",").append("{\"WeatherIcon\":").append(icon2).append(",\"IconPhrase\":\"")
                    .append(text2).append("\",\"Temperature\":{\"Value\":")
                    .append(i % 24 == 0 ? min2 : i % 24 == 12 ? max2 : (min2 + max2) / 2).append("}}");
        }
        return "{\"Key\":\"" + key + "\",\"EnglishName\":\"" + name + "\",\"Latitude\":" + lat + ",\"Longitude\":" + lon
                + ",\"Current\":{\"WeatherText\":\"" + text + "\",\"WeatherIcon\":" + icon
                + ",\"Temperature\":{\"Imperial\":{\"Value\":" + temp + "}}"
                + ",\"Wind\":{\"Direction\":{\"Degrees\":90},\"Speed\":{\"Imperial\":{\"Value\":" + wind + "}}}"
                + ",\"TemperatureSummary\":{\"Past6HourRange\":{\"Minimum\":{\"Imperial\":{\"Value\":" + min
                + "}},\"Maximum\":{\"Imperial\":{\"Value\":" + max + "}}}}}"
                + ",\"DailyForecasts\":[{\"Day\":{\"Icon\":" + icon + ",\"IconPhrase\":\"" + text
                + "\"},\"Temperature\":{\"Minimum\":{\"Value\":" + min + "},\"Maximum\":{\"Value\":" + max + "}}}"
                + ",{\"Day\":{\"Icon\":" + icon2 + ",\"IconPhrase\":\"" + text2
                + "\"},\"Temperature\":{\"Minimum\":{\"Value\":" + min2 + "},\"Maximum\":{\"Value\":" + max2 + "}}}]"
                + ",\"HourlyForecasts\":[" + hours + "]}";
    }
}
