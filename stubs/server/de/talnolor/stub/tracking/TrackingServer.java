/*
 * Records the query parameters of each tracking request sent to the loopback port and path read
 * from TRACKING_PIWIK_URL, so callers can wait for one carrying a given parameter value.
 */
package de.talnolor.stub.tracking;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Part of the tracking's server stand-in (its only class).
 * Stand-in for the Piwik tracking endpoint: listens on loopback at the port and path of the
 * setting TRACKING_PIWIK_URL (src/main/assets/app.properties) and keeps the parameters of each
 * tracking request it receives.
 */
public class TrackingServer {

    private static HttpServer server;
    private static final List<Map<String, String>> requests = new ArrayList<>();

    /**
     * Starts listening; while another run holds the port, waits for it (up to a minute).
     */
    public static synchronized void start() throws IOException, InterruptedException {
        if (server != null) {
            return;
        }
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/app.properties")) {
            settings.load(in);
        }
        URL url = new URL(settings.getProperty("TRACKING_PIWIK_URL"));
        for (long end = System.currentTimeMillis() + 60000; server == null; Thread.sleep(200)) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
        server.createContext(url.getPath(), exchange -> {
            // Only the query string is parsed, so parameters sent in a POST body are recorded as
            // missing, unlike Piwik's tracking endpoint, which also accepts them by POST.
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            synchronized (requests) {
                requests.add(params);
                requests.notifyAll();
            }
            exchange.sendResponseHeaders(params.containsKey("idsite") ? 204 : 400, -1);
            exchange.close();
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Waits up to the timeout for a request whose parameter has the value; null if none came.
     */
    public static Map<String, String> awaitRequest(String param, String value, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (requests) {
            while (true) {
                for (Map<String, String> request : requests) {
                    if (value.equals(request.get(param))) {
                        return request;
                    }
                }
                if (System.currentTimeMillis() >= end) {
                    return null;
                }
                requests.wait(Math.max(1, end - System.currentTimeMillis()));
            }
        }
    }

    public static void clear() {
        synchronized (requests) {
            requests.clear();
        }
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
