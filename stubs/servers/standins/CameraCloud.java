/*
 * Every request is read fully, then routed while holding the class lock. The static test helpers
 * lock the same class, so HTTP threads and tests always see one consistent state. A null route
 * result becomes a 404 NOT_FOUND body, a RuntimeException becomes a 500 SERVER_ERROR body, and
 * every reply is Gson JSON. start has to run before token/get is called, because base is set only
 * there; until then, the token reply carries a null areaDomain. Tokens issued by token/get are
 * checked as Bearer headers on the hpcgw routes. The separate sdkTokens from oblatix/accesstoken
 * are accepted only by api/device/capacity, which reads a URL-encoded form body instead of JSON.
 * device/list paging clamps the start index: with 25 rows, page 2 and pageSize 20 return rows 20
 * to 24.
 */
package standins;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the camera vendor-5 cloud (a server the app can't reach): one HTTP server on 127.0.0.1 answering
 * MethodWsHikvision (token, device list, device add/delete) and, on the same address that the token reply hands
 * out as areaDomain, the player SDK's OblatixService (accesstoken, capabilities) and LegacyOblatixService
 * (device capacity). State in memory: key pairs (one account per appKey), cameras by serial, the cameras
 * registered per account and the tokens issued. Values go out in clear (no cipher): OblatixInfoBean's
 * appKey/accessToken are the plain values.
 */
public final class CameraCloud {

    /** A camera known to the cloud. Tests set the fields directly. */
    public static final class Camera {
        public final String serial;
        public final String id = UUID.randomUUID().toString().replace("-", "");
        public String name;
        public boolean online;
        public int category = 1;
        public int channelNo = 1;
        /** In the account's video package (plays without the time limit); off unless a test sets it. */
        public boolean inPackage;
        /** Reported by api/device/capacity as support_replay_speed / support_quickplay_way 1. */
        public boolean quickPlayback;
        /** The verification code on the camera's label; device/add refuses another one (null: not checked). */
        public String validateCode;

        Camera(String serial, String name, boolean online) {
            this.serial = serial;
            this.name = name;
            this.online = online;
        }
    }

    private static final Gson GSON = new Gson();
    private static final Map<String, String> apps = new HashMap<>();
    private static final Map<String, Camera> cameras = new LinkedHashMap<>();
    private static final Map<String, Set<String>> registered = new HashMap<>();
    private static final Map<String, String> tokens = new LinkedHashMap<>();
    private static final Map<String, String> sdkTokens = new LinkedHashMap<>();
    /** Seconds a camera outside the package may stream (capabilities vmsPackage.streamingTime). */
    public static volatile int streamingTime = 600;
    /** The player SDK app key handed out by oblatix/accesstoken. */
    public static volatile String sdkAppKey = "YOUR_OBLATIX_APP_KEY";
    private static HttpServer server;
    private static String base;

    static {
        reset();
    }

    private CameraCloud() {
    }

    /** Starts the server once on a free port, sets ihagroy.hikvision.url to it and returns the port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", CameraCloud::serve);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty("ihagroy.hikvision.url", base);
        return server.getAddress().getPort();
    }

    /** Back to the first state: the key pairs the app sends, no cameras, no tokens. */
    public static synchronized void reset() {
        apps.clear();
        cameras.clear();
        registered.clear();
        tokens.clear();
        sdkTokens.clear();
        addApp("YOUR_APP_KEY", "YOUR_APP_SECRET");
        addApp("YOUR_HIKVISION_APP_KEY", "YOUR_HIKVISION_SECRET_KEY");
    }

    public static synchronized void addApp(String appKey, String appSecret) {
        apps.put(appKey, appSecret);
        registered.putIfAbsent(appKey, new LinkedHashSet<>());
    }

    /** Adds or replaces a camera of the cloud. */
    public static synchronized Camera camera(String serial, String name, boolean online) {
        Camera c = new Camera(serial, name, online);
        cameras.put(serial, c);
        return c;
    }

    public static synchronized Camera getCamera(String serial) {
        return cameras.get(serial);
    }

    /** Registers a known camera in the account of appKey (as device/add would). */
    public static synchronized void register(String appKey, String serial) {
        if (!cameras.containsKey(serial)) throw new IllegalArgumentException("unknown camera " + serial);
        registered.get(appKey).add(serial);
    }

    public static synchronized List<String> registered(String appKey) {
        return new ArrayList<>(registered.getOrDefault(appKey, new LinkedHashSet<>()));
    }

    /** Access tokens issued by token/get for appKey, oldest first. */
    public static synchronized List<String> tokens(String appKey) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> e : tokens.entrySet()) if (e.getValue().equals(appKey)) out.add(e.getKey());
        return out;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> error(String code, String message) {
        return map("errorCode", code, "message", message);
    }

    private static String str(Map<?, ?> m, String name) {
        Object v = m == null ? null : m.get(name);
        return v == null ? null : String.valueOf(v);
    }

    private static int num(Map<?, ?> m, String name, int def) {
        Object v = m == null ? null : m.get(name);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    /** The account of a "Bearer TOKEN" header, or null. */
    private static String account(HttpExchange ex, Map<String, String> issued) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h == null || !h.startsWith("Bearer ") ? null : issued.get(h.substring(7).trim());
    }

    private static Map<String, Object> row(Camera c) {
        return map("id", c.id, "deviceSerial", c.serial, "deviceName", c.name,
                "deviceCategory", c.category, "deviceOnlineStatus", c.online ? 1 : 0);
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            synchronized (CameraCloud.class) {
                out = route(ex, ex.getRequestURI().getPath(), body);
            }
            if (out == null) {
                status = 404;
                out = error("NOT_FOUND", "No endpoint " + ex.getRequestURI().getPath());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = error("SERVER_ERROR", String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Object route(HttpExchange ex, String path, String body) throws IOException {
        Map<?, ?> json = body.trim().startsWith("{") ? GSON.fromJson(body, Map.class) : null;
        switch (path) {
            case "/api/hpcgw/v1/token/get": {
                String key = str(json, "appKey");
                if (key == null || !apps.containsKey(key) || !apps.get(key).equals(str(json, "appSecret"))) {
                    return error("APP_KEY_INVALID", "appKey or appSecret is wrong");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, key);
                return map("errorCode", "0", "message", "success",
                        "data", map("accessToken", token, "areaDomain", base));
            }
            case "/api/hpcgw/v1/device/list": {
                String acc = account(ex, tokens);
                if (acc == null) return error("TOKEN_INVALID", "accessToken is invalid");
                String serial = str(json, "deviceSerial");
                List<Map<String, Object>> all = new ArrayList<>();
                for (String s : registered.get(acc)) {
                    if (serial == null || serial.isEmpty() || serial.equals(s)) all.add(row(cameras.get(s)));
                }
                int page = Math.max(1, num(json, "page", 1));
                int size = Math.max(1, num(json, "pageSize", 20));
                int from = Math.min(all.size(), (page - 1) * size);
                return map("errorCode", "0", "message", "success", "data", map("total", all.size(),
                        "page", page, "pageSize", size, "rows", all.subList(from, Math.min(all.size(), from + size))));
            }
            case "/api/hpcgw/v2/device/add": {
                String acc = account(ex, tokens);
                if (acc == null) return error("TOKEN_INVALID", "accessToken is invalid");
                // one device as {deviceSerial, validateCode}, or several as {deviceList:[{deviceSerial, validateCode}]}
                List<Map<?, ?>> asked = new ArrayList<>();
                if (json != null && json.get("deviceList") instanceof List) {
                    for (Object o : (List<?>) json.get("deviceList")) if (o instanceof Map) asked.add((Map<?, ?>) o);
                } else if (str(json, "deviceSerial") != null) {
                    asked.add(json);
                }
                List<Map<String, Object>> ok = new ArrayList<>();
                List<Map<String, Object>> failed = new ArrayList<>();
                for (Map<?, ?> d : asked) {
                    String serial = str(d, "deviceSerial");
                    Camera c = serial == null ? null : cameras.get(serial);
                    String code = c == null ? "DEVICE_NOT_FOUND" : registered.get(acc).contains(serial) ? "LAP034000"
                            : c.validateCode != null && !c.validateCode.equals(str(d, "validateCode")) ? "VALIDATE_CODE_ERROR" : null;
                    if (code != null) {
                        failed.add(map("deviceSerial", serial, "errorCode", code));
                    } else {
                        registered.get(acc).add(serial);
                        ok.add(map("deviceSerial", serial, "deviceId", c.id, "deviceCategory", c.category));
                    }
                }
                String code = !ok.isEmpty() ? "0" : failed.isEmpty() ? "DEVICE_NOT_FOUND" : (String) failed.get(0).get("errorCode");
                return map("errorCode", code, "message", code.equals("0") ? "success" : "add failed",
                        "data", map("addSuccessList", ok, "addFailList", failed));
            }
            case "/api/hpcgw/v1/device/delete": {
                String acc = account(ex, tokens);
                if (acc == null) return error("TOKEN_INVALID", "accessToken is invalid");
                String id = str(json, "id");
                for (String s : registered.get(acc)) {
                    if (cameras.get(s).id.equals(id)) {
                        registered.get(acc).remove(s);
                        return error("0", "success");
                    }
                }
                return error("DEVICE_NOT_FOUND", "no device " + id + " in this account");
            }
            case "/api/hpcgw/sdk/v1/oblatix/accesstoken": {
                String acc = account(ex, tokens);
                if (acc == null) return error("TOKEN_INVALID", "accessToken is invalid");
                String serial = str(json, "deviceSerial");
                if (!registered.get(acc).contains(serial)) return error("DEVICE_NOT_FOUND", "no device " + serial + " in this account");
                String token = UUID.randomUUID().toString().replace("-", "");
                sdkTokens.put(token, acc);
                return map("errorCode", "0", "message", "success", "data", map("appKey", sdkAppKey,
                        "accessToken", token, "areaDomain", base, "authDomain", base,
                        "challenge", UUID.randomUUID().toString().replace("-", ""), "iterateNum", 1));
            }
            case "/api/hpcgw/sdk/v1/capabilities": {
                String acc = account(ex, tokens);
                if (acc == null) return error("TOKEN_INVALID", "accessToken is invalid");
                List<Map<String, Object>> list = new ArrayList<>();
                for (String s : registered.get(acc)) {
                    Camera c = cameras.get(s);
                    if (c.inPackage) list.add(map("devSerial", c.serial, "channelNo", c.channelNo));
                }
                return map("errorCode", "0", "message", "success",
                        "data", map("vmsPackage", map("streamingTime", streamingTime, "cameraList", list)));
            }
            case "/api/device/capacity": {
                Map<String, String> form = new HashMap<>();
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                String acc = sdkTokens.get(form.get("accessToken"));
                if (acc == null) return map("code", "401", "msg", "accessToken is invalid");
                String serial = form.get("deviceSerial");
                if (!registered.get(acc).contains(serial)) return map("code", "404", "msg", "no device " + serial + " in this account");
                int q = cameras.get(serial).quickPlayback ? 1 : 0;
                return map("code", "200", "msg", "success",
                        "data", map("support_replay_speed", q, "support_quickplay_way", q));
            }
            default:
                return null;
        }
    }
}
