// Stand-in for the program's servers (ad config, referrer submit, weather): a local HTTP server.
package local.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Binds 127.0.0.1 on the given port (0 picks a free one). A GET of /a/b answers the file a/b of
 * the data directory (404 when it is missing); a POST is recorded by its path and answered with
 * that file too, or an empty body. Other stand-ins register handlers for path prefixes.
 */
public class LocalServer {

    private final File dataDir;
    private final HttpServer server;
    private final Map<String, HttpHandler> handlers = new TreeMap<String, HttpHandler>();
    private final Map<String, List<String>> posted = new TreeMap<String, List<String>>();

    public LocalServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Requests whose path starts with the prefix go to the handler (the longest prefix wins). */
    public synchronized void addHandler(String pathPrefix, HttpHandler handler) {
        handlers.put(pathPrefix, handler);
    }

    /** The bodies POSTed to the path so far, oldest first. */
    public synchronized List<String> getPosted(String path) {
        List<String> bodies = posted.get(path);
        return bodies == null ? new ArrayList<String>() : new ArrayList<String>(bodies);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        HttpHandler handler = findHandler(path);
        if (handler != null) {
            handler.handle(exchange);
            return;
        }
        boolean post = "POST".equalsIgnoreCase(exchange.getRequestMethod());
        if (post) {
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            synchronized (this) {
                List<String> bodies = posted.get(path);
                if (bodies == null) {
                    bodies = new ArrayList<String>();
                    posted.put(path, bodies);
                }
                bodies.add(body);
            }
        }
        File file = new File(dataDir, path.startsWith("/") ? path.substring(1) : path);
        boolean inside = file.getCanonicalPath().startsWith(dataDir.getCanonicalPath());
        if (inside && file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, post ? 200 : 404, new byte[0]);
        }
    }

    private synchronized HttpHandler findHandler(String path) {
        String best = null;
        for (String prefix : handlers.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : handlers.get(best);
    }

    public static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** java local.server.LocalServer PORT DATA_DIR */
    public static void main(String[] args) throws Exception {
        LocalServer server = new LocalServer(Integer.parseInt(args[0]), new File(args[1]));
        // Weather answers come from DATA_DIR/weather.json when it is there.
        File weather = new File(args[1], "weather.json");
        if (weather.isFile()) {
            WeatherHandler.register(server, weather);
        }
        server.start();
        System.out.println("LocalServer on 127.0.0.1:" + server.getPort() + " serving " + args[1]);
    }
}
