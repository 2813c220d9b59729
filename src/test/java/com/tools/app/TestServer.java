package com.tools.app;

import android.net.Uri;

import com.sportleewaawbhm3.fastcleaner.R;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import local.server.LocalServer;
import local.server.WeatherHandler;

/** Starts the local stand-in server on the port of the app's server base URL setting. */
public final class TestServer {

    private static LocalServer server;

    private TestServer() {
    }

    public static synchronized LocalServer start(File dataDir) throws Exception {
        stop();
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_base_url);
        server = new LocalServer(Uri.parse(url).getPort(), dataDir);
        File weather = new File(dataDir, "weather.json");
        if (weather.isFile()) {
            WeatherHandler.register(server, weather);
        }
        server.start();
        return server;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
