package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for every outside server the app calls (ANDROID.md §4): one server in this JVM on
 * 127.0.0.1, HTTP on ports 80, 8000 and 8080 and HTTPS on 443, to which stubs/hosts maps the
 * app's host names. Each request goes by path prefix to the handler an area file registered in
 * {@link #start()}; an unknown path answers 404.
 */
public final class StubServer {

    /** Answers one request. */
    public interface Handler {
        void handle(Exchange ex) throws IOException;
    }

    private static final Map<String, Handler> routes = new LinkedHashMap<>();
    private static boolean started;
    private static volatile String lastBody;
    private static volatile boolean offline;

    private StubServer() { }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (started) return;
        // The area files, one line each.
        ContentApi.register();
        VideoApi.register();
        ContentDetail.register();
        BoxApi.register();
        Subscription.register();
        Coupons.register();
        WebPages.register();
        Accounts.register();
        Plans.register();
        IpApi.register();
        PaymentGateway.register();
        BoxPacks.register();
        MediaApi.register();
        try {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            for (int port : new int[]{80, 8000, 8080}) {
                serve(HttpServer.create(new InetSocketAddress(local, port), 0));
            }
            // Resolved once, the names stay cached for the run (pom: sun.net.inetaddr.ttl=-1): a player
            // released mid-lookup interrupts its thread, and the hosts-file lookup then fails.
            for (String line : Files.readAllLines(Path.of("stubs", "hosts"))) {
                if (line.startsWith("127.")) for (String name : line.split("\\s+")) InetAddress.getByName(name);
            }
            String keys = System.getProperty("stub.keystore");
            if (keys != null) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(tls(keys)));
                serve(https);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        started = true;
    }

    /** Sends every request whose path starts with prefix to handler; the longest prefix wins. */
    public static synchronized void route(String prefix, Handler handler) {
        routes.put(prefix, handler);
    }

    /** For tests: the body of the last request the server received ("" when it had none). */
    public static String lastBody() {
        return lastBody;
    }

    /** For tests: while on, every request is dropped unanswered, as if the box had no network. */
    public static void offline(boolean on) {
        offline = on;
    }

    private static void serve(HttpServer server) {
        server.createContext("/", StubServer::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static SSLContext tls(String keystore) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void dispatch(HttpExchange http) throws IOException {
        if (offline) {
            http.close();
            return;
        }
        Exchange ex = new Exchange(http);
        lastBody = ex.body();
        String path = ex.path();
        Handler handler = null;
        int best = -1;
        synchronized (StubServer.class) {
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                if (path.startsWith(e.getKey()) && e.getKey().length() > best) {
                    best = e.getKey().length();
                    handler = e.getValue();
                }
            }
        }
        try {
            if (handler == null) {
                ex.error(404, "no stand-in for " + path);
            } else {
                handler.handle(ex);
            }
        } catch (RuntimeException e) {
            ex.error(500, String.valueOf(e));
        } finally {
            http.close();
        }
    }

    /** One request and its answer, with the helpers the area files share. */
    public static final class Exchange {
        private static final Gson GSON = new Gson();
        public final HttpExchange http;
        private final String body;
        private Map<String, String> query;

        Exchange(HttpExchange http) throws IOException {
            this.http = http;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            http.getRequestBody().transferTo(out);
            this.body = out.toString(StandardCharsets.UTF_8);
        }

        public String method() { return http.getRequestMethod(); }

        public String path() { return http.getRequestURI().getPath(); }

        /** The Host header without its port. */
        public String host() {
            String h = http.getRequestHeaders().getFirst("Host");
            return h == null ? "" : h.replaceFirst(":\\d+$", "");
        }

        public String header(String name) { return http.getRequestHeaders().getFirst(name); }

        /** The query parameters, decoded; a repeated name keeps its first value. */
        public Map<String, String> query() {
            if (query == null) {
                query = new LinkedHashMap<>();
                String raw = http.getRequestURI().getRawQuery();
                if (raw != null) {
                    for (String pair : raw.split("&")) {
                        int eq = pair.indexOf('=');
                        String k = eq < 0 ? pair : pair.substring(0, eq);
                        String v = eq < 0 ? "" : pair.substring(eq + 1);
                        query.putIfAbsent(decode(k), decode(v));
                    }
                }
            }
            return query;
        }

        /** A query parameter, or fallback when it is absent. */
        public String param(String name, String fallback) {
            return query().getOrDefault(name, fallback);
        }

        /** The request body as text ("" when there is none). */
        public String body() { return body; }

        /** The request body as a JSON object (empty when there is no body). */
        public JsonObject json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        /** Answers value (a JsonElement, Map, List, ...) as JSON. */
        public void json(int status, Object value) throws IOException {
            String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
            send(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** Answers {"error": message} with the given status. */
        public void error(int status, String message) throws IOException {
            json(status, Map.of("error", message));
        }

        public void send(int status, String contentType, byte[] bytes) throws IOException {
            http.getResponseHeaders().set("Content-Type", contentType);
            http.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = http.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }
}
