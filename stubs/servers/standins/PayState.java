package standins;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standins.Backend.map;

/**
 * State of the payment backend (MethodPayWs) in the backend stand-in: subscribers, cards, plans (service
 * products), subscriptions, invoice data (companies), coupons and transactions, as rows in the JSON shape
 * of the app's payment entities. Held by BackendState.pay, so Backend.reset() empties it.
 */
public class PayState {

    public final Map<Integer, Map<String, Object>> subscribers = new LinkedHashMap<>();
    public final Map<Integer, Map<String, Object>> cards = new LinkedHashMap<>();
    public final Map<Integer, Map<String, Object>> products = new LinkedHashMap<>();
    public final Map<Integer, Map<String, Object>> subscriptions = new LinkedHashMap<>();
    /** Invoice data by idsuscripcionpersona. */
    public final Map<Integer, Map<String, Object>> companies = new LinkedHashMap<>();
    /** Coupons by code: idcupon, idservicioproductopago (0 = any plan), descuento, usado. */
    public final Map<String, Map<String, Object>> coupons = new LinkedHashMap<>();
    public final List<Map<String, Object>> transactions = new ArrayList<>();
    public final List<Map<String, Object>> vouchers = new ArrayList<>();
    private int next = 1;

    public PayState() {
        vouchers.add(map("idcomprobante", 1, "comprobante", "Boleta de venta"));
        vouchers.add(map("idcomprobante", 2, "comprobante", "Factura"));
        product("Plan Cámara Mensual", 1, 29.9, 1);
        product("Plan Cámara Anual", 1, 299.0, 12);
    }

    public synchronized int nextId() {
        return next++;
    }

    /** Adds a plan of a category (1 = cameras) with benefits 1 to 4. */
    public synchronized Map<String, Object> product(String name, int idcategoria, double precio, int periodo) {
        List<Map<String, Object>> benefits = new ArrayList<>();
        for (int i = 1; i <= 4; i++) benefits.add(map("idbeneficio", i));
        Map<String, Object> p = map("idservicioproductopago", nextId(), "servicioproducto", name, "urlimg", "",
                "precio", precio, "moneda", "PEN", "periodo", periodo, "idcategoria", idcategoria, "beneficios", benefits);
        products.put((Integer) p.get("idservicioproductopago"), p);
        return p;
    }

    /** A subscriber (billing person) of an account; the account keeps its id. */
    public synchronized Map<String, Object> subscriber(BackendState.Account a) {
        Map<String, Object> s = map("idsuscriptor", nextId(), "idusuariosistema", a.idusuariosistema, "nombre", a.nombre,
                "apepaterno", a.apepaterno, "apematerno", a.apematerno, "nrodocumento", "40506070", "correo", a.email,
                "nromovil", "987654321", "nrotelefono", "", "pais", "PERU", "direccion", "Av. Arequipa 100",
                "latitud", "-12.05", "longitud", "-77.04", "codigopostal", "", "estadocivil", "");
        subscribers.put((Integer) s.get("idsuscriptor"), s);
        a.idsuscriptor = (Integer) s.get("idsuscriptor");
        return s;
    }

    /** A saved card of a subscriber, the first one default. */
    public synchronized Map<String, Object> card(int idsuscriptor, String tokenid, String numero, String marca) {
        boolean first = cardsOf(idsuscriptor).isEmpty();
        Map<String, Object> c = map("idtarjetapago", nextId(), "idsuscriptor", idsuscriptor, "tokenid", tokenid, "numero", numero,
                "marca", marca, "mesexpiracion", "12", "anoexpiracion", "2030", "status", "Verified", "predeterminado", first);
        cards.put((Integer) c.get("idtarjetapago"), c);
        return c;
    }

    public synchronized List<Map<String, Object>> cardsOf(int idsuscriptor) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : cards.values()) if (c.get("idsuscriptor").equals(idsuscriptor)) out.add(c);
        return out;
    }

    /** A subscription of an account to a plan; estadoregistro "A" paid up, "I" unpaid/cancelled. */
    public synchronized Map<String, Object> subscription(BackendState.Account a, int idservicioproductopago, String estado, String codigocamara) {
        Map<String, Object> p = products.get(idservicioproductopago);
        Map<String, Object> s = new LinkedHashMap<>(p);
        s.remove("idcategoria");
        s.putAll(map("idsuscripcionpersona", nextId(), "idusuariosistema", a.idusuariosistema, "idpersona", a.idpersona,
                "idsuscriptor", a.idsuscriptor, "idcategoria", p.get("idcategoria"), "primernombre", a.nombre,
                "apematerno", a.apematerno, "tipo", "SUSCRIPCION", "idcomprobante", 1, "comprobante", "Boleta de venta",
                "idempresa", 0, "estadoregistro", estado, "fechainicio", date(0), "fechaproximopago", date("A".equals(estado) ? (Integer) p.get("periodo") : 0),
                "codigocamara", codigocamara, "idhikvision", "", "alias", "", "descripcion", p.get("servicioproducto")));
        subscriptions.put((Integer) s.get("idsuscripcionpersona"), s);
        return s;
    }

    /** dd-MM-yyyy, today plus some months. */
    static String date(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime());
    }

    static String now() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(new Date());
    }
}
