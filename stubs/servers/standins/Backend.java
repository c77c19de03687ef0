/*
 * Runs one local HTTP server. start() has every *Routes class register its method, path pattern
 * and handler through on(). serve() then matches each request's method and path segments against
 * those patterns in the order they were added, and fills a Req from path, query, form or JSON
 * values. It calls each matching handler while holding the current BackendState's lock. Gson turns
 * the answer into JSON, except a byte array, which is sent raw. A request that gets no answer
 * gives 404, and a RuntimeException gives 500.
 */
package standins;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (Retrofit interfaces MethodWs and MethodPayWs): one HTTP server on
 * 127.0.0.1 answering each endpoint a screen calls, in the JSON shape its response class reads, computed
 * from the request and the in-memory state (BackendState). Routes are added by the *Routes classes.
 */
public final class Backend {

    /** An endpoint: reads the request and the state, returns the JSON body (a Map/List) or a Reply. */
    public interface Handler {
        Object handle(Req r, BackendState s);
    }

    /** A body with a status other than 200. */
    public static final class Reply {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A request: path, query, form and top-level JSON values by name, and the JSON body. */
    public static final class Req {
        public final Map<String, String> p = new HashMap<>();
        public Object json;

        public String s(String name) {
            return p.get(name);
        }

        public int i(String name) {
            try {
                return Integer.parseInt(p.get(name).trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }

    private static final Gson GSON = new Gson();
    private static final List<String[]> patterns = new ArrayList<>();
    private static final List<Handler> handlers = new ArrayList<>();
    private static volatile BackendState state = new BackendState();
    private static HttpServer server;

    private Backend() {
    }

    public static BackendState state() {
        return state;
    }

    /** Drops all state (for tests). */
    public static void reset() {
        state = new BackendState();
    }

    /** Starts the server once on a free port and returns the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            AccountRoutes.add();
            WizardRoutes.add();
            PanelRoutes.add();
            SettingRoutes.add();
            CameraRoutes.add();
            DeviceRoutes.add();
            DomoticsRoutes.add();
            MenuRoutes.add();
            PayRoutes.add();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", Backend::serve);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** Adds a route; path segments written {name} are read into the request by that name. */
    public static void on(String method, String path, Handler h) {
        patterns.add((method + path.replaceAll("^/?", "/")).split("/"));
        handlers.add(h);
    }

    /** A JSON object from name/value pairs (null values are left out of the JSON). */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The usual wrapper {success, cod, message} plus more name/value pairs. */
    public static Map<String, Object> result(int success, int cod, String message, Object... kv) {
        Map<String, Object> m = map("success", success, "cod", cod, "message", message);
        m.putAll(map(kv));
        return m;
    }

    private static void serve(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        try {
            Req r = new Req();
            String[] seg = (ex.getRequestMethod() + ex.getRequestURI().getRawPath()).split("/");
            // a handler that answers null leaves the request to the next route of the same path
            // (each *Routes answers for the devices in its own state)
            out = null;
            boolean read = false;
            for (int k = 0; k < patterns.size() && out == null; k++) {
                if (!matches(patterns.get(k), seg, r)) continue;
                if (!read) readParams(ex, r);
                read = true;
                BackendState s = state;
                synchronized (s) {
                    out = handlers.get(k).handle(r, s);
                }
            }
            if (out == null) {
                out = map("cod", 404, "message", "No existe " + ex.getRequestURI().getPath());
                status = 404;
            } else {
                if (out instanceof Reply) {
                    status = ((Reply) out).status;
                    out = ((Reply) out).body;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = map("cod", 500, "message", String.valueOf(e));
            status = 500;
        }
        // a byte[] is a file, sent as it is; HEAD gets the status alone
        byte[] body = out instanceof byte[] ? (byte[]) out : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(body);
        }
    }

    private static boolean matches(String[] pattern, String[] seg, Req r) {
        if (pattern.length != seg.length) return false;
        Map<String, String> found = new HashMap<>();
        for (int k = 0; k < seg.length; k++) {
            String want = pattern[k], got = decode(seg[k].replace("+", "%2B"));
            if (want.startsWith("{")) found.put(want.substring(1, want.length() - 1), got);
            else if (!want.equals(got)) return false;
        }
        r.p.putAll(found);
        return true;
    }

    private static void readParams(HttpExchange ex, Req r) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) readForm(query, r);
        byte[] bytes;
        try (InputStream in = ex.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        String body = new String(bytes, StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) readForm(body, r);
        else if (type.startsWith("application/json") && !body.isEmpty()) {
            r.json = GSON.fromJson(body, Object.class);
            if (r.json instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) r.json).entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof Double && (Double) v == Math.rint((Double) v)) v = ((Double) v).longValue();
                    if (v != null && !(v instanceof Map) && !(v instanceof List)) r.p.put((String) e.getKey(), String.valueOf(v));
                }
            }
        }
    }

    private static void readForm(String text, Req r) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            r.p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
