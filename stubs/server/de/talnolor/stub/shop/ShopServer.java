package de.talnolor.stub.shop;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the shop's server stand-in, its entry.
 * Stand-in for the ticket shop server: JSON over HTTP on loopback, on the port of the server_url in
 * src/main/assets/shop_backend.json. Every answer is computed from the request, the data file
 * stubs/server/shop/shop-data.json and the in-memory state. Each area adds its endpoints as classes of
 * this package, registered with one line in ENDPOINTS (the longest matching path prefix answers).
 */
public class ShopServer {
    static final Map<String, Endpoint> ENDPOINTS = new LinkedHashMap<>();

    static {
        ENDPOINTS.put("/manifest", new ManifestEndpoint());
        ENDPOINTS.put("/resources/", new ResourceEndpoint());
        ENDPOINTS.put("/pages/", new PageEndpoint());
        ENDPOINTS.put("/login", new LoginEndpoint());
        ENDPOINTS.put("/logout", new LogoutEndpoint());
        ENDPOINTS.put("/customer", new CustomerEndpoint());
        ENDPOINTS.put("/cart/price", new CartPriceEndpoint());
        ENDPOINTS.put("/purchase", new PurchaseEndpoint());
        ENDPOINTS.put("/payment-methods/add", new PaymentAddEndpoint());
        ENDPOINTS.put("/payment-form", new PaymentFormEndpoint());
        ENDPOINTS.put("/payment-methods/query", new PaymentQueryEndpoint());
        ENDPOINTS.put("/payment-methods/default", new PaymentDefaultEndpoint());
        ENDPOINTS.put("/payment-methods/delete", new PaymentDeleteEndpoint());
        ENDPOINTS.put("/password", new PasswordEndpoint());
        ENDPOINTS.put("/geo", new GeocodeEndpoint());
        ENDPOINTS.put("/tickets/", new TicketEndpoint());
        ENDPOINTS.put("/tickets/sync", new TicketSyncEndpoint());
        ENDPOINTS.put("/tickets/transfer", new TicketTransferEndpoint());
        ENDPOINTS.put("/tickets/inspection", new InspectionEndpoint());
        ENDPOINTS.put("/receipts", new ReceiptEndpoint());
        ENDPOINTS.put("/credits", new CreditEndpoint());
    }

    static final Gson GSON = new Gson();
    /** The data file, changed by the requests (customers' data). */
    static JsonObject data;
    /** Session id to customer e-mail. */
    static final Map<String, String> sessions = new ConcurrentHashMap<>();
    private static HttpServer server;

    public interface Endpoint {
        Reply handle(Call call) throws IOException;
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try (Reader in = new FileReader("stubs/server/shop/shop-data.json")) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        sessions.clear();
        JsonArray backends;
        try (Reader in = new FileReader("src/main/assets/shop_backend.json")) {
            backends = JsonParser.parseReader(in).getAsJsonArray();
        }
        URL url = new URL(backends.get(0).getAsJsonObject().get("server_url").getAsString());
        // while another run holds the port, wait for it (up to five minutes)
        for (long end = System.currentTimeMillis() + 300000; server == null; ) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException i) {
                    throw new IOException(i);
                }
            }
        }
        server.createContext("/", ShopServer::serve);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            String match = null;
            for (String prefix : ENDPOINTS.keySet()) {
                if (call.path.startsWith(prefix) && (match == null || prefix.length() > match.length())) {
                    match = prefix;
                }
            }
            if (match == null) {
                reply = Reply.status(404, "no such endpoint: " + call.path);
            } else if (!data.get("backend").getAsString().equals(call.header("X-Backend"))
                    && call.header("X-Backend") != null) {
                reply = Reply.status(404, "no such backend");
            } else {
                reply = ENDPOINTS.get(match).handle(call);
            }
        } catch (RuntimeException e) {
            reply = Reply.status(400, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
        exchange.close();
    }

    /** The customer of the data file with that e-mail and password, or null. */
    static JsonObject customer(String email, String password) {
        for (JsonElement e : data.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("email").getAsString().equalsIgnoreCase(email) && c.get("password").getAsString().equals(password)) {
                return c;
            }
        }
        return null;
    }

    /** A request as the endpoints see it. */
    public static class Call {
        final HttpExchange exchange;
        public final String method;
        public final String path;
        public final String body;
        private final Map<String, String> query = new LinkedHashMap<>();

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                in.transferTo(buffer);
                body = buffer.toString(StandardCharsets.UTF_8);
            }
        }

        private static String decode(String s) throws UnsupportedEncodingException {
            return URLDecoder.decode(s, "UTF-8");
        }

        public String query(String name) {
            return query.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public <T> T body(Class<T> type) {
            return GSON.fromJson(body, type);
        }

        /** The server's own base URL as the client addressed it, ending with "/". */
        public String base() {
            return "http://" + header("Host") + "/";
        }

        /** The customer named by the request's HTTP basic credentials, or null. */
        public JsonObject customer() {
            String auth = header("Authorization");
            if (auth == null || !auth.startsWith("Basic ")) {
                return null;
            }
            String[] pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            return pair.length == 2 ? ShopServer.customer(pair[0], pair[1]) : null;
        }
    }

    /** An answer: JSON, a status with a message, or bytes. */
    public static class Reply {
        final int status;
        final byte[] body;
        final String contentType;
        String location;

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply json(Object value) {
            return json(200, value);
        }

        public static Reply json(int status, Object value) {
            String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
            return new Reply(status, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        }

        public static Reply status(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("message", message);
            return json(status, o);
        }

        public static Reply bytes(byte[] body, String contentType) {
            return new Reply(200, body, contentType);
        }

        public static Reply redirect(String url) {
            Reply reply = new Reply(302, new byte[0], "text/html");
            reply.location = url;
            return reply;
        }
    }
}
