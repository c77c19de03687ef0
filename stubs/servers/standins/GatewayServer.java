// Stands in for the card payment gateway (Niubiz / VisaNet): it answers DECLINED to every tokenization,
// card token query and 3-D Secure check unless a test calls GatewayServer.approveForTest(true).
package standins;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Plain stand-in for the card gateway on 127.0.0.1: MethodWsNiubiz (security token, certificate pin hash)
 * and the card library's REST clients (session token, merchant configuration, create transaction, card
 * token query, MPI check and validate). State in memory: security tokens and session keys issued,
 * transactions by transaction token with their state ("declined"/"approved"), and card tokens.
 * Errors go out as {errorCode, errorMessage}, the JSON the app reads from the library's VisaNetError.
 */
public final class GatewayServer {

    private static final Gson GSON = new Gson();
    private static final String DECLINED = "Operación denegada. Tarjeta no autorizada.";
    /** A 1x1 PNG, so the merchant logo never sends the screen to another address. */
    private static final String LOGO = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";
    private static final Set<String> securityTokens = new HashSet<>();
    private static final Set<String> sessionKeys = new HashSet<>();
    private static final Map<String, Map<String, Object>> transactions = new LinkedHashMap<>();
    private static final Map<String, Map<String, Object>> cardTokens = new LinkedHashMap<>();
    private static boolean approved;
    /** Transactions answer mpi true (the 3-D Secure path: MPI check and validate); off unless a test sets it. */
    public static volatile boolean threeDSecure;
    private static HttpServer server;

    private GatewayServer() {
    }

    /** Starts the server once on a free port, points the three gateway settings at it and returns the port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", GatewayServer::serve);
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("ihagroy.niubiz.url", base);
        System.setProperty("ihagroy.niubiz.jobs.url", base);
        System.setProperty("visanet.endpoint", base);
        return server.getAddress().getPort();
    }

    /** The only way to make the gateway approve: a test's own call. */
    public static synchronized void approveForTest(boolean approve) {
        approved = approve;
    }

    /** Declined again, nothing issued. */
    public static synchronized void reset() {
        approved = false;
        threeDSecure = false;
        securityTokens.clear();
        sessionKeys.clear();
        transactions.clear();
        cardTokens.clear();
    }

    /** A copy of the transaction with this transaction token (state, merchantId, purchaseNumber, ...), or null. */
    public static synchronized Map<String, Object> transaction(String transactionToken) {
        Map<String, Object> t = transactions.get(transactionToken);
        return t == null ? null : new LinkedHashMap<>(t);
    }

    /**
     * The backend's charge of a saved card token (authorization of a checkout): approved only when a test
     * approved and this gateway issued the token; recorded either way.
     */
    public static synchronized boolean charge(String tokenId, double amount) {
        boolean ok = approved && cardTokens.containsKey(tokenId);
        String token = UUID.randomUUID().toString();
        transactions.put(token, map("transactionToken", token, "state", ok ? "approved" : "declined", "merchantId", "",
                "tokenId", String.valueOf(tokenId), "amount", amount));
        return ok;
    }

    /** The card tokens issued, by token id. */
    public static synchronized Set<String> cardTokens() {
        return new HashSet<>(cardTokens.keySet());
    }

    private static void serve(HttpExchange ex) throws IOException {
        Object[] out;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Map<?, ?> json = body.isEmpty() ? new LinkedHashMap<>() : GSON.fromJson(body, Map.class);
            out = answer(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestHeaders().getFirst("VisaNet-Session-Key"), json);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = error(500, String.valueOf(e));
        }
        boolean text = out[1] instanceof String;
        byte[] bytes = (text ? (String) out[1] : GSON.toJson(out[1])).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (text ? "text/plain" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders((Integer) out[0], bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Returns {status, body}; a String body goes out as plain text, anything else as JSON. */
    private static synchronized Object[] answer(String method, String path, String auth, String sessionKey, Map<?, ?> in) {
        String[] seg = path.split("/");
        String last = seg[seg.length - 1];
        boolean get = method.equals("GET");
        if (get && path.equals("/api.security/v1/security")) {
            // MethodWsNiubiz.getTokenSecurity: Basic user:password -> 201 and the token as the raw body
            String cred = "";
            try {
                if (auth != null && auth.startsWith("Basic "))
                    cred = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
            }
            int colon = cred.indexOf(':');
            if (colon <= 0 || colon == cred.length() - 1) return new Object[]{401, "Unauthorized access"};
            String token = "eyJ" + UUID.randomUUID().toString().replace("-", "");
            securityTokens.add(token);
            return new Object[]{201, token};
        }
        if (!get && path.startsWith("/api.certificate/v1/query/")) {
            // MethodWsNiubiz.getPinHash: the pin the library prefixes with "sha256/" (32 bytes in Base64)
            if (!securityTokens.contains(auth)) return error(401, "Unauthorized access");
            return ok(map("pinHash", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="));
        }
        if (!get && path.startsWith("/api.ecommerce/v2/ecommerce/token/session/")) {
            if (!securityTokens.contains(auth)) return error(401, "Unauthorized access");
            String key = UUID.randomUUID().toString().replace("-", "");
            sessionKeys.add(key);
            return ok(map("sessionKey", key, "expirationTime", System.currentTimeMillis() + 900_000L));
        }
        if (get && path.startsWith("/api.ecommerce/v2/configuration/merchant/")) {
            if (!sessionKeys.contains(sessionKey)) return error(401, "Unauthorized access");
            return ok(map("name", "Comercio de prueba", "commerceCode", last, "mcc", "5999", "currency", "PEN",
                    "multimarca", false, "onTokenBase64", false, "brands", new String[]{"visa", "mastercard", "amex", "dinersclub"},
                    "commerceLogo", LOGO, "payButtonEs", "Pagar", "payButtonEn", "Pay",
                    "subscribeButtonEs", "Registrar", "subscribeButtonEn", "Register"));
        }
        if (!get && path.equals("/api.ecommerce/v2/ecommerce/token/transaction/validate")) {
            if (!sessionKeys.contains(sessionKey)) return error(401, "Unauthorized access");
            return createTransaction(in);
        }
        if (get && path.startsWith("/api.ecommerce/v2/ecommerce/token/card/") && seg.length == 8) {
            if (!securityTokens.contains(auth)) return error(401, "Unauthorized access");
            Map<String, Object> t = transactions.get(last);
            if (t == null || !t.get("merchantId").equals(seg[6])) return error(404, "Transacción no encontrada");
            if (!approved || !"approved".equals(t.get("state"))) return error(400, DECLINED);
            return ok(tokenResponse(t));
        }
        if (!get && (path.equals("/api.mpi/api/v1/check") || path.equals("/api.mpi/api/v1/validate"))) {
            // 3-D Secure: the transaction is named by externalReferenceCode (its transaction token)
            Map<String, Object> t = transactions.get(str(in.get("externalReferenceCode")));
            if (!approved || t == null || !"approved".equals(t.get("state"))) return error(400, DECLINED);
            Map<String, Object> data = map("decision", "ACCEPT", "reasonCode", "100", "requestID", UUID.randomUUID().toString(),
                    "merchantReferenceCode", str(in.get("merchantReferenceCode")));
            if (last.equals("validate")) data.put("payerAuthValidateReplyEci", "05");
            return ok(map("decision", "ACCEPT", "reasonCode", 100, "data", data));
        }
        return error(404, "No existe " + path);
    }

    /** Records the transaction; declined (400) unless a test approved, else the token data with a new card token. */
    private static Object[] createTransaction(Map<?, ?> in) {
        Map<?, ?> card = in.get("card") instanceof Map ? (Map<?, ?>) in.get("card") : new LinkedHashMap<>();
        Map<?, ?> order = in.get("order") instanceof Map ? (Map<?, ?>) in.get("order") : new LinkedHashMap<>();
        Map<?, ?> customer = in.get("customer") instanceof Map ? (Map<?, ?>) in.get("customer") : new LinkedHashMap<>();
        Map<?, ?> data = in.get("data") instanceof Map ? (Map<?, ?>) in.get("data") : new LinkedHashMap<>();
        Map<String, Object> saved = cardTokens.get(str(card.get("tokenId")));
        String number = saved != null ? str(saved.get("cardNumber")) : str(card.get("cardNumber"));
        String brand = number.startsWith("4") ? "visa" : number.startsWith("5") || number.startsWith("2") ? "mastercard"
                : number.startsWith("34") || number.startsWith("37") ? "amex" : "dinersclub";
        String token = UUID.randomUUID().toString();
        Map<String, Object> t = map("transactionToken", token, "orderId", String.valueOf(100000 + transactions.size()),
                "state", approved ? "approved" : "declined", "merchantId", str(in.get("merchantId")),
                "purchaseNumber", str(order.get("purchaseNumber")), "amount", order.get("amount"),
                "cardNumber", number.length() > 10 ? number.substring(0, 6) + "******" + number.substring(number.length() - 4) : number,
                "brand", saved != null ? saved.get("brand") : brand,
                "expirationMonth", saved != null ? saved.get("expirationMonth") : String.format("%02d", (int) num(card.get("expirationMonth"))),
                "expirationYear", saved != null ? saved.get("expirationYear") : String.valueOf(2000 + (int) num(card.get("expirationYear")) % 100),
                "ownerId", str(customer.get("email")));
        transactions.put(token, t);
        if (!approved) return error(400, DECLINED);
        String tokenId = saved != null ? str(card.get("tokenId")) : UUID.randomUUID().toString().replace("-", "").toUpperCase();
        t.put("tokenId", tokenId);
        cardTokens.put(tokenId, t);
        String tokenOut = "1".equals(str(data.get("onTokenBase64")))
                ? Base64.getEncoder().encodeToString(GSON.toJson(tokenResponse(t)).getBytes(StandardCharsets.UTF_8)) : tokenId;
        return ok(map("tokenId", tokenOut, "expiration", System.currentTimeMillis() + 900_000L, "redirectToVbV", false,
                "mpi", threeDSecure, "dataMap", map("transactionToken", token, "orderId", t.get("orderId"),
                        "cardType", t.get("brand"), "expirationMonth", t.get("expirationMonth"), "expirationYear", t.get("expirationYear"),
                        "merchantName", "Comercio de prueba", "mcc", "5999", "jwt", "jwt-" + token, "jwtId", token)));
    }

    /** TransactionTokenResponse: header, order (status Verified), token and card. */
    private static Map<String, Object> tokenResponse(Map<String, Object> t) {
        return map("header", map("ecoreTransactionUUID", UUID.randomUUID().toString(), "ecoreTransactionDate", System.currentTimeMillis(), "millis", 120),
                "order", map("actionCode", "000", "actionDescription", "Aprobado y completado con exito", "status", "Verified"),
                "token", map("tokenId", t.get("tokenId"), "ownerId", t.get("ownerId"),
                        "expireOn", t.get("expirationYear") + "-" + t.get("expirationMonth") + "-28"),
                "card", map("cardNumber", t.get("cardNumber"), "brand", t.get("brand"),
                        "expirationMonth", t.get("expirationMonth"), "expirationYear", t.get("expirationYear")));
    }

    private static Object[] ok(Object body) {
        return new Object[]{200, body};
    }

    private static Object[] error(int status, String message) {
        return new Object[]{status, map("errorCode", status, "errorMessage", message)};
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : 0;
    }
}
