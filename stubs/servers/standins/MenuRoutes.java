package standins;

import standins.BackendState.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static standins.Backend.map;
import static standins.Backend.on;
import static standins.Backend.result;

/**
 * Backend stand-in endpoints of the menu screens: profile and photo, suggestions, reports and event history,
 * event detail (with its sensor and plan), the app's manual, password, security PIN and account deletion.
 */
final class MenuRoutes {

    private MenuRoutes() {
    }

    static void add() {
        // profile and photo
        on("POST", "/person/update", (r, s) -> {
            Account a = s.accountByPersona(r.i("idpersona"));
            if (a == null) return map("success", 0);
            a.nombre = r.s("nombre");
            a.apepaterno = r.s("apepaterno");
            a.apematerno = r.s("apematerno");
            a.numerodocumento = r.s("numerodocumento");
            a.fechanacimiento = r.s("fechanacimiento");
            a.movil = r.s("movil");
            a.direccion = r.s("direccion");
            a.sexo = r.s("sexo");
            a.idzonahoraria = r.i("idzonahoraria");
            a.idubigeo = r.i("idubigeo");
            a.nrotelefono = r.s("nrotelefono");
            a.latitud = r.s("latitud");
            a.longitud = r.s("longitud");
            a.referencia = r.s("referencia");
            a.pais = r.s("pais");
            return map("success", 1);
        });
        on("PUT", "/ihagroy/persona/actualizar/fotoperfil", (r, s) -> {
            Account a = s.accountByPersona(r.i("idpersona"));
            if (a == null || r.s("rutafoto") == null || r.s("rutafoto").isEmpty()) return map("success", 0);
            a.rutafoto = r.s("rutafoto");
            return map("success", 1);
        });

        // suggestions
        on("POST", "/register/suggestions", (r, s) -> {
            if (s.accountById(r.i("idusuariosistema")) == null) return map("c_success", 0, "cod", 1, "message", AccountRoutes.NO_EXISTE);
            if (r.s("mensaje") == null || r.s("mensaje").trim().isEmpty()) return map("c_success", 0, "cod", 6, "message", "Escriba su sugerencia.");
            s.menu.suggestions.add(map("idusuariosistema", r.i("idusuariosistema"), "usuario", r.s("usuario"),
                    "movil", r.s("movil"), "mensaje", r.s("mensaje"), "valoracion", r.i("valoracion")));
            return map("c_success", 1, "cod", 0, "message", "Sugerencia registrada");
        });

        // reports and event history: the latest `limit` events, newest first
        on("GET", "/ihagroy/report/zone_v1/", (r, s) -> events(r, s, e -> zoned(e) && mine(s, r, e)));
        on("GET", "/ihagroy/report/team_v1/", (r, s) -> events(r, s, e -> !zoned(e) && mine(s, r, e)));
        on("GET", "/ihagroy/alert/send_v1/", (r, s) -> events(r, s, e -> sender(e) == r.i("idpersona")));
        on("GET", "/ihagroy/alert/received_v1/", (r, s) -> events(r, s, e -> sender(e) != r.i("idpersona") && mine(s, r, e)));

        // event detail
        on("GET", "/ihagroy/event/detail", (r, s) -> {
            for (Map<String, Object> e : s.menu.events) {
                if (e.get("idabonadomensaje").equals(r.s("idabonadomensaje")) && (sender(e) == r.i("idpersona") || mine(s, r, e)))
                    return map("success", 1, "data", e);
            }
            return map("success", 0);
        });
        on("GET", "/ihagroy/sensor/detail/{idabonadozona}", (r, s) -> {
            PanelState.Zona z = s.panel.zona(r.i("idabonadozona"));
            return z == null ? map("success", 0, "message", "El sensor no existe.") : map("success", 1, "message", "OK", "data", map(
                    "c_idabonadozona", z.idabonadozona, "c_idabonado", z.idabonado, "c_idgrupozona", z.idgrupozona, "c_numerozona", z.numerozona, "c_nombre", z.nombre));
        });
        on("GET", "/ihagroy/plano/obtener/{idabonado}/{idgrupozona}", (r, s) -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> p : s.menu.planItems) {
                if (p.get("c_idabonado").equals(r.i("idabonado")) && p.get("c_idgrupozona").equals(r.i("idgrupozona"))) items.add(p);
            }
            return map("success", 1, "cod", 0, "message", "OK", "data", items);
        });

        // the app's manual, the file that ihagroy.manual.url names
        on("GET", "/manual/{archivo}", (r, s) -> "manual_app.pdf".equals(r.s("archivo"))
                ? "%PDF-1.4\n% Manual de usuario\n%%EOF\n".getBytes(java.nio.charset.StandardCharsets.UTF_8) : null);

        // password, security PIN and account deletion
        on("GET", "/aliapp/changepassword/{email}/{clave}/{clavenueva}", (r, s) -> {
            Account a = s.account(r.s("email"));
            if (a == null || !a.clave.equals(r.s("clave"))) return map("success", 0);
            a.clave = r.s("clavenueva");
            return map("success", 1);
        });
        on("GET", "/aliapp/validpassword/{email}/{clave}", (r, s) -> {
            Account a = s.account(r.s("email"));
            return map("success", a != null && a.clave.equals(r.s("clave")) ? 1 : 0);
        });
        on("POST", "/aliapp/update/pinsecurity", (r, s) -> {
            Account a = s.accountById(r.i("usuariosistema"));
            if (a == null || r.i("pinsecurity") <= 0) return map("c_succes", 0, "c_messages", "No se pudo actualizar el PIN.");
            a.pinsecurity = r.i("pinsecurity");
            return map("c_succes", 1, "c_messages", "PIN actualizado");
        });
        // the PIN gate itself is served by AccountRoutes
        on("POST", "/ihagroy/account/delete", (r, s) -> {
            Account a = s.account(r.s("email"));
            if (a == null) return result(0, 1, AccountRoutes.NO_EXISTE);
            if (!s.teams(a.idpersona).isEmpty()) return result(2, 7, "La cuenta aún tiene equipos.");
            a.estadoregistro = r.s("state");
            return result(1, 0, "Cuenta eliminada", "id", a.idusuariosistema);
        });
    }

    private static Map<String, Object> events(Backend.Req r, BackendState s, Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int k = s.menu.events.size() - 1; k >= 0 && out.size() < Math.max(r.i("limit"), 0); k--) {
            if (which.test(s.menu.events.get(k))) out.add(s.menu.events.get(k));
        }
        return map("success", true, "data", out);
    }

    private static boolean zoned(Map<String, Object> e) {
        return !"0".equals(e.get("idabonadozona"));
    }

    private static int sender(Map<String, Object> e) {
        return (Integer) e.get("idpersona");
    }

    /** True when the event is of one of the requesting person's devices. */
    private static boolean mine(BackendState s, Backend.Req r, Map<String, Object> e) {
        for (Map<String, Object> team : s.teams(r.i("idpersona"))) {
            if (String.valueOf(team.get("c_idabonado")).equals(e.get("idabonado"))) return true;
        }
        return false;
    }
}
