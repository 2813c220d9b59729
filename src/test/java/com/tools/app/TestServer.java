/*
 * Runs one shared LocalServer for tests, bound to the port parsed from the app's server_base_url
 * resource and serving the given data directory. A weather handler is added only when that
 * directory holds weather.json. The server lives in a static field, so start and stop work across
 * test classes, and both are synchronized on the class.
 */
package com.tools.app;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import local.server.LocalServer;
import local.server.WeatherHandler;

/**
 * Starts the local stand-in server on the port of the app's server base URL setting; it can start before
 * the Application (@LazyApplication), so the app's own start-up requests reach it.
 */
public final class TestServer {

    private static LocalServer server;

    private TestServer() {
    }

    public static synchronized LocalServer start(File dataDir) throws Exception {
        // Stopping first means at most one server exists and the port is released before a new
        // server binds the same port.
        stop();
        server = new LocalServer(port(), dataDir);
        File weather = new File(dataDir, "weather.json");
        if (weather.isFile()) {
            WeatherHandler.register(server, weather);
        }
        server.start();
        return server;
    }

    /** The port of the server_base_url setting, read from the resource files: no Application needed. */
    private static int port() throws Exception {
        // Captures the element text after the server_base_url name attribute, up to the next tag,
        // in whichever values file declares it.
        Pattern setting = Pattern.compile("name=\"server_base_url\"[^>]*>([^<]+)<");
        // Files are tried in listFiles order and the first match wins. The path is relative, so
        // the tests must run with the module directory as working directory.
        for (File file : new File("src/main/res/values").listFiles()) {
            Matcher m = setting.matcher(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            if (m.find()) {
                // URI.getPort returns -1 when the URL has no explicit port, so the setting needs
                // one, for example :8080, to give a usable port.
                return new URI(m.group(1).trim()).getPort();
            }
        }
        throw new IllegalStateException("no server_base_url setting");
    }

    public static synchronized void stop() {
        // Clearing the field after stopping makes repeated calls harmless, such as a tearDown
        // running after a test that never started a server.
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
