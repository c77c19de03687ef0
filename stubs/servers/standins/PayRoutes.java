package standins;

import standins.BackendState.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standins.Backend.map;
import static standins.Backend.on;
import static standins.Backend.result;

/**
 * Backend stand-in endpoints of the payment screens (MethodPayWs): subscriber, cards, plans, subscriptions,
 * invoice data, coupons, checkout and transactions. A checkout is paid only when the card gateway stand-in
 * (GatewayServer.charge) approves the charge of the card's token; otherwise it answers 402 and nothing is paid.
 */
final class PayRoutes {

    private static final String[] REQUIRED = {"nombre", "apepaterno", "nrodocumento", "correo", "nromovil"};

    private PayRoutes() {
    }

    static void add() {
        // subscriber
        on("POST", "/subscriber/register", (r, s) -> {
            Account a = s.accountById(r.i("idusuariosistema"));
            if (a == null) return result(0, 1, "El usuario no existe.");
            if (s.pay.subscribers.containsKey(a.idsuscriptor)) return result(0, 2, "El suscriptor ya está registrado.");
            if (missing(r) != null) return result(0, 3, "Falta el dato " + missing(r) + ".");
            Map<String, Object> sub = s.pay.subscriber(a);
            copy(r, sub);
            return result(1, 0, "Suscriptor registrado", "id", sub.get("idsuscriptor"));
        });
        on("POST", "/subscriber/update", (r, s) -> {
            Map<String, Object> sub = s.pay.subscribers.get(r.i("idsuscriptor"));
            if (sub == null || !sub.get("idusuariosistema").equals(r.i("idusuariosistema"))) return result(0, 4, "El suscriptor no existe.");
            if (missing(r) != null) return result(0, 3, "Falta el dato " + missing(r) + ".");
            copy(r, sub);
            return result(1, 0, "Suscriptor actualizado", "id", sub.get("idsuscriptor"));
        });
        on("GET", "/subscriber/get/{idsuscriptor}/{idapp}", (r, s) -> {
            Map<String, Object> sub = s.pay.subscribers.get(r.i("idsuscriptor"));
            return sub == null ? result(0, 4, "El suscriptor no existe.") : result(1, 0, "OK", "data", sub);
        });

        // cards
        on("GET", "/card/get/v2/{idsuscriptor}/{idapp}", (r, s) -> result(1, 0, "OK", "data", s.pay.cardsOf(r.i("idsuscriptor"))));
        on("POST", "/card/register/v2", (r, s) -> {
            if (!s.pay.subscribers.containsKey(r.i("idsuscriptor"))) return result(0, 4, "El suscriptor no existe.");
            // the gateway must have issued the token (an approved tokenization)
            if (!GatewayServer.cardTokens().contains(r.s("tokenid"))) return result(0, 5, "La tarjeta no fue verificada por la pasarela.");
            Map<String, Object> c = s.pay.card(r.i("idsuscriptor"), r.s("tokenid"), r.s("numero"), r.s("marca"));
            for (String k : new String[]{"mesexpiracion", "anoexpiracion", "status", "nombretitular", "apellidotitular", "emailtitular", "numeromoviltitular"})
                c.put(k, r.s(k));
            return result(1, 0, "Tarjeta registrada", "id", c.get("idtarjetapago"));
        });
        on("POST", "/card/update/default", (r, s) -> {
            Map<String, Object> c = s.pay.cards.get(r.i("idtarjetapago"));
            if (c == null || !c.get("idsuscriptor").equals(r.i("idsuscriptor"))) return result(0, 6, "La tarjeta no existe.");
            for (Map<String, Object> other : s.pay.cardsOf(r.i("idsuscriptor"))) other.put("predeterminado", other == c);
            return result(1, 0, "Tarjeta predeterminada", "id", c.get("idtarjetapago"));
        });
        on("POST", "/card/delete", (r, s) -> {
            Map<String, Object> c = s.pay.cards.remove(r.i("idtarjetapago"));
            if (c == null) return result(0, 6, "La tarjeta no existe.");
            List<Map<String, Object>> left = s.pay.cardsOf((Integer) c.get("idsuscriptor"));
            if (Boolean.TRUE.equals(c.get("predeterminado")) && !left.isEmpty()) left.get(0).put("predeterminado", true);
            return result(1, 0, "Tarjeta eliminada", "id", c.get("idtarjetapago"));
        });

        // plans and subscriptions
        on("GET", "/serviceproduct/get/id/{idservicioproductopago}/{idapp}", (r, s) -> {
            Map<String, Object> p = s.pay.products.get(r.i("idservicioproductopago"));
            return p == null ? result(0, 7, "El plan no existe.") : result(1, 0, "OK", "data", List.of(p));
        });
        on("GET", "/serviceproduct/get/category/id/{idcategoria}/{idapp}", (r, s) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : s.pay.products.values()) if (p.get("idcategoria").equals(r.i("idcategoria"))) out.add(p);
            return result(1, 0, "OK", "data", out);
        });
        on("GET", "/subscription/get/all/v2/{idsuscriptor}/{idapp}", (r, s) -> result(1, 0, "OK", "data", subs(s, "idsuscriptor", r.i("idsuscriptor"), 0)));
        on("GET", "/subscription/get/category/{idusuariosistema}/{idcategoria}/{idapp}", (r, s) ->
                result(1, 0, "OK", "data", subs(s, "idusuariosistema", r.i("idusuariosistema"), r.i("idcategoria"))));
        on("GET", "/subscription/get/{idsuscripcionpersona}/{idapp}", (r, s) -> one(s, r.i("idsuscripcionpersona")));
        on("GET", "/subscription/get/camera/{idsuscripcionpersona}/{idapp}", (r, s) -> one(s, r.i("idsuscripcionpersona")));
        on("POST", "/subscription/cancel", (r, s) -> {
            Map<String, Object> sub = s.pay.subscriptions.get(r.i("idsuscripcionpersona"));
            if (sub == null || !"A".equals(sub.get("estadoregistro"))) return result(0, 8, "La suscripción no está activa.");
            sub.put("estadoregistro", "I");
            return result(1, 0, "Suscripción cancelada", "id", sub.get("idsuscripcionpersona"));
        });
        on("POST", "/subscription/edit/alias", (r, s) -> {
            Map<String, Object> sub = s.pay.subscriptions.get(r.i("idsuscripcionpersona"));
            if (sub == null) return result(0, 9, "La suscripción no existe.");
            sub.put("alias", r.s("alias") == null ? "" : r.s("alias").trim());
            return result(1, 0, "Alias actualizado", "id", sub.get("idsuscripcionpersona"));
        });
        on("POST", "/subscription/register/camera", (r, s) -> {
            Map<String, Object> sub = s.pay.subscriptions.get(r.i("idsuscripcionpersona"));
            if (sub == null || !"".equals(sub.get("codigocamara"))) return result(0, 10, "La suscripción ya tiene una cámara.");
            sub.put("codigocamara", r.s("codigocamara"));
            sub.put("idhikvision", r.s("idhikvision"));
            return result(1, 0, "Cámara asociada", "id", sub.get("idsuscripcionpersona"));
        });
        on("POST", "/subscription/cancel/camera", (r, s) -> {
            Map<String, Object> sub = s.pay.subscriptions.get(r.i("idsuscripcionpersona"));
            if (sub == null || "".equals(sub.get("codigocamara")) || !sub.get("codigocamara").equals(r.s("codigocamara")))
                return result(0, 11, "La cámara no está en la suscripción.");
            sub.put("codigocamara", "");
            sub.put("idhikvision", "");
            return result(1, 0, "Cámara liberada", "id", sub.get("idsuscripcionpersona"));
        });

        // invoice data, vouchers, coupons
        on("GET", "/company/get/{idsuscripcionpersona}", (r, s) -> {
            Map<String, Object> c = s.pay.companies.get(r.i("idsuscripcionpersona"));
            return c == null ? result(0, 12, "La suscripción no tiene datos de factura.") : result(1, 0, "OK", "data", c);
        });
        on("POST", "/voucher/edit", (r, s) -> {
            Map<String, Object> sub = s.pay.subscriptions.get(r.i("idsuscripcionpersona"));
            if (sub == null) return result(0, 9, "La suscripción no existe.");
            Map<String, Object> c = s.pay.companies.computeIfAbsent(r.i("idsuscripcionpersona"), k -> map("idempresa", s.pay.nextId()));
            Object idempresa = c.get("idempresa");
            c.putAll(r.p);
            c.putAll(map("idsuscripcionpersona", r.i("idsuscripcionpersona"), "idcomprobante", r.i("idcomprobante"), "idempresa", idempresa));
            sub.put("idcomprobante", r.i("idcomprobante"));
            sub.put("comprobante", r.i("idcomprobante") == 2 ? "Factura" : "Boleta de venta");
            return result(1, 0, "Comprobante actualizado", "id", c.get("idempresa"));
        });
        on("GET", "/transaction/get/voucher", (r, s) -> result(1, 0, "OK", "data", s.pay.vouchers));
        on("GET", "/coupon/get/state/{cupon}/{idservicioproductopago}/{idsuscripcionpersona}", (r, s) -> {
            Map<String, Object> c = coupon(s, r.s("cupon"), r.i("idservicioproductopago"));
            return c == null ? result(0, 13, "El cupón no es válido.")
                    : result(1, 0, "OK", "data", map("cod", c.get("idcupon"), "discount", c.get("descuento")));
        });

        // checkout and transactions
        on("POST", "/subscription/register", PayRoutes::checkout);
        on("GET", "/transaction/get/person/v2/{idsuscriptor}/{idapp}", (r, s) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : s.pay.transactions) if (t.get("idsuscriptor").equals(r.i("idsuscriptor"))) out.add(t);
            return result(1, 0, "OK", "data", out);
        });
    }

    /** registerSubscription: charges the default card's token at the gateway; paid only if it approves. */
    private static Object checkout(Backend.Req r, BackendState s) {
        PayState pay = s.pay;
        Map<String, Object> subscriber = pay.subscribers.get(r.i("idsuscriptor"));
        Map<String, Object> card = pay.cards.get(r.i("idtarjetapago"));
        Map<String, Object> product = pay.products.get(r.i("idservicioproductopago"));
        Map<String, Object> sub = pay.subscriptions.get(r.i("idsuscripcionpersona"));
        Account a = s.accountById(r.i("idusuariosistema"));
        if (subscriber == null || a == null || a.idsuscriptor != r.i("idsuscriptor")) return new Backend.Reply(400, result(0, 4, "El suscriptor no existe."));
        if (card == null || !card.get("idsuscriptor").equals(r.i("idsuscriptor"))) return new Backend.Reply(400, result(0, 6, "La tarjeta no existe."));
        if (product == null) return new Backend.Reply(400, result(0, 7, "El plan no existe."));
        if (r.i("idsuscripcionpersona") != 0 && (sub == null || !sub.get("idsuscriptor").equals(r.i("idsuscriptor"))))
            return new Backend.Reply(400, result(0, 9, "La suscripción no existe."));
        String code = r.s("cupon") == null ? "" : r.s("cupon");
        Map<String, Object> coupon = code.isEmpty() ? null : coupon(s, code, r.i("idservicioproductopago"));
        if (!code.isEmpty() && coupon == null) return new Backend.Reply(400, result(0, 13, "El cupón no es válido."));
        double amount = Math.max(0, (Double) product.get("precio") - (coupon == null ? 0 : ((Number) coupon.get("descuento")).doubleValue()));
        boolean paid = GatewayServer.charge((String) card.get("tokenid"), amount);
        if (!paid) return new Backend.Reply(402, result(0, 14, "Pago denegado: la tarjeta no fue autorizada."));
        if (sub == null) {
            sub = pay.subscription(a, r.i("idservicioproductopago"), "A", r.s("codigocamara") == null ? "" : r.s("codigocamara"));
        } else {
            sub.put("estadoregistro", "A");
            sub.put("fechaproximopago", PayState.date((Integer) product.get("periodo")));
        }
        if (coupon != null) coupon.put("usado", true);
        int idcomprobante = r.i("idcomprobante") == 0 ? 1 : r.i("idcomprobante");
        if (r.json instanceof Map && ((Map<?, ?>) r.json).get("comprobante") instanceof Map && idcomprobante == 2) {
            Map<String, Object> company = new java.util.LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) ((Map<?, ?>) r.json).get("comprobante")).entrySet()) company.put((String) e.getKey(), e.getValue());
            company.put("idsuscripcionpersona", sub.get("idsuscripcionpersona"));
            Map<String, Object> old = pay.companies.get((Integer) sub.get("idsuscripcionpersona"));
            company.put("idempresa", old != null ? old.get("idempresa") : pay.nextId());
            pay.companies.put((Integer) sub.get("idsuscripcionpersona"), company);
        }
        sub.put("idcomprobante", idcomprobante);
        sub.put("comprobante", idcomprobante == 2 ? "Factura" : "Boleta de venta");
        int id = pay.nextId();
        pay.transactions.add(map("idpagotransaccion", id, "idsuscriptor", r.i("idsuscriptor"), "idsuscripcionpersona", sub.get("idsuscripcionpersona"),
                "descripcion", product.get("servicioproducto"), "divisa", product.get("moneda"), "monto", amount, "fechapago", PayState.now(),
                "numerocompra", String.valueOf(100000 + id), "numerotarjeta", card.get("numero"), "marca", card.get("marca"),
                "tipocomprobante", sub.get("comprobante"), "nrocomprobante", (idcomprobante == 2 ? "F001-" : "B001-") + id,
                "cupon", code, "idservicioproductopago", product.get("idservicioproductopago")));
        return result(1, 0, "Pago registrado", "id", sub.get("idsuscripcionpersona"));
    }

    private static Map<String, Object> coupon(BackendState s, String code, int idservicioproductopago) {
        Map<String, Object> c = s.pay.coupons.get(code == null ? "" : code.trim().toUpperCase());
        if (c == null || Boolean.TRUE.equals(c.get("usado"))) return null;
        int only = (Integer) c.get("idservicioproductopago");
        return only == 0 || only == idservicioproductopago ? c : null;
    }

    private static Object one(BackendState s, int idsuscripcionpersona) {
        Map<String, Object> sub = s.pay.subscriptions.get(idsuscripcionpersona);
        return sub == null ? result(0, 9, "La suscripción no existe.") : result(1, 0, "OK", "data", sub);
    }

    private static List<Map<String, Object>> subs(BackendState s, String key, int id, int idcategoria) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> sub : s.pay.subscriptions.values())
            if (sub.get(key).equals(id) && (idcategoria == 0 || sub.get("idcategoria").equals(idcategoria))) out.add(sub);
        return out;
    }

    private static String missing(Backend.Req r) {
        for (String k : REQUIRED) if (r.s(k) == null || r.s(k).trim().isEmpty()) return k;
        return null;
    }

    private static void copy(Backend.Req r, Map<String, Object> sub) {
        for (String k : new String[]{"nombre", "apepaterno", "apematerno", "nrodocumento", "correo", "nromovil", "nrotelefono",
                "pais", "direccion", "latitud", "longitud", "codigopostal", "estadocivil"})
            if (r.s(k) != null) sub.put(k, r.s(k));
    }
}
