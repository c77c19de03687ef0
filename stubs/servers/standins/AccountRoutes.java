/*
 * Registers the account endpoints on Backend once, at server start. Each handler reads named
 * request values, looks up or changes Account and Sesion records in BackendState, and answers with
 * a result or map body. Sign-in opens a new Sesion unless another phone holds an active one. In
 * that case it answers success with that other session, so the app can offer to close it.
 * Registration and password recovery compare the code the request sends with the one last stored
 * by mailCode for that e-mail.
 */
package standins;

import standins.BackendState.Account;
import standins.BackendState.Sesion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static standins.Backend.map;
import static standins.Backend.on;
import static standins.Backend.result;

/**
 * Backend stand-in endpoints of the account screens: sign in and sessions, register, recover password,
 * sign out, and the main screen's start-up calls (person data, marketing events).
 */
final class AccountRoutes {

    static final String NO_EXISTE = "El correo no está registrado.";

    private AccountRoutes() {
    }

    static void add() {
        on("POST", "/ihagroy/login", (r, s) -> {
            Account a = s.account(r.s("usuario"));
            if (a == null || !"A".equals(a.estadoregistro)) return result(0, 1, NO_EXISTE);
            if (!a.clave.equals(r.s("clave"))) return result(0, 2, "La contraseña es incorrecta.");
            Sesion other = s.activeSession(a.idusuariosistema);
            if (other != null && !Objects.equals(other.token, r.s("token"))) {
                // in use on another phone: the app asks whether to close that session
                return result(1, 0, "Sesión activa en otro equipo", "usuario", usuario(a, 0, s), "usuariomovil", movil(other));
            }
            Sesion mine = other != null ? other : s.openSession(a, r.i("idsistemaoperativo"), r.s("token"), r.s("manufacturer"), r.s("model"));
            return result(1, 0, "OK", "usuario", usuario(a, mine.idusuariomovil, s), "usuariomovil", movil(mine));
        });
        on("POST", "/ihagroy/registar/sesion", (r, s) -> {
            Account a = s.accountById(r.i("idusuariosistema"));
            if (a == null || a.idpersona != r.i("idpersona")) return result(0, 1, NO_EXISTE);
            Sesion mine = s.openSession(a, r.i("idsistemaoperativo"), r.s("token"), r.s("manufacturer"), r.s("model"));
            return result(1, 0, "OK", "usuariomovil", movil(mine));
        });
        on("PUT", "/ihagroy/cerrar/sesion/activa", (r, s) -> {
            Sesion x = s.session(r.i("idusuariomovil"));
            if (x == null || x.idusuariosistema != r.i("idusuariosistema")) return result(0, 3, "La sesión no existe.");
            s.closeSession(x);
            return result(1, 0, "Sesión cerrada", "id", x.idusuariomovil);
        });
        on("POST", "/persona/updatetoken", (r, s) -> {
            Account a = s.accountByPersona(r.i("idpersona"));
            if (a == null) return map("success", 0);
            a.token = r.s("token");
            return map("success", 1);
        });
        on("GET", "/subscriber/get/usuariosistema/{idusuariosistema}/{idapp}", (r, s) -> {
            Account a = s.accountById(r.i("idusuariosistema"));
            if (a == null) return result(0, 1, "El usuario no existe.");
            return result(1, 0, "OK", "data", String.valueOf(a.idsuscriptor));
        });

        // the account's action PIN (asked before commands)
        on("POST", "/aliapp/validar/accion/pinsecurity", (r, s) -> {
            Account a = s.account(r.s("usuariosistema"));
            // the PIN is kept as the number the update stores (0471 is 471)
            boolean ok = a != null && r.s("pinsecurity") != null && r.s("pinsecurity").matches("\\d+") && r.i("pinsecurity") == a.pinsecurity;
            return map("c_succes", ok ? 1 : 0, "c_messages", ok ? "PIN válido." : "El PIN no es válido.");
        });

        // register
        on("GET", "/validarcodigo/usuariosistema/{usuario}", (r, s) -> {
            Account a = s.account(r.s("usuario"));
            boolean taken = a != null && "A".equals(a.estadoregistro);
            String msg = taken ? "El correo ya está registrado." : "El correo está disponible.";
            return map("c_succes", taken ? 1 : 0, "c_messages", msg, "c_message", msg);
        });
        on("GET", "/validarcorreov2/{email}", (r, s) ->
                map("c_succes", 1, "c_idregistro", s.mailCode(r.s("email")), "c_usuario", BackendState.norm(r.s("email"))));
        on("GET", "/validarcodigo/email/{usuario}/{codigo}", (r, s) -> {
            boolean ok = r.s("codigo").equals(s.code(r.s("usuario")));
            return map("c_succes", ok ? 1 : 0, "c_message", ok ? "Código válido." : "El código no es válido.");
        });
        on("GET", "/getzonahoraria", (r, s) -> map("success", 1, "data", s.zonasHorarias));
        on("POST", "/ihagroy/account/get/state", (r, s) -> {
            Account a = s.account(r.s("email"));
            if (a == null) return result(2, 0, NO_EXISTE);
            return result(1, 0, "OK", "state", "A".equals(a.estadoregistro) ? 1 : 0);
        });
        on("POST", "/ihagroy/account/activate/v2", (r, s) -> {
            Account a = s.account(r.s("email"));
            if (a == null) return result(0, 1, NO_EXISTE);
            if ("A".equals(a.estadoregistro)) return result(2, 4, "La cuenta ya está activa.");
            a.estadoregistro = "A";
            a.clave = r.s("clave");
            setPerson(a, r);
            return result(1, 0, "Cuenta activada", "id", a.idusuariosistema);
        });
        on("POST", "/app/user/register", (r, s) -> {
            if (s.account(r.s("email")) != null) return map("success", 1, "idmessage", 2, "message", "El correo ya está registrado.");
            if (BackendState.norm(r.s("email")).isEmpty() || r.s("clave") == null || r.s("clave").isEmpty())
                return map("success", 0, "idmessage", 0, "message", "Faltan datos.");
            Account a = s.addAccount(r.s("email"), r.s("clave"), 0);
            a.token = r.s("token");
            setPerson(a, r);
            Map<String, Object> u = map("idusuariosistema", a.idusuariosistema, "idpersona", a.idpersona, "usuario", a.email,
                    "nombre", a.nombre, "apepaterno", a.apepaterno, "numerodocumento", a.numerodocumento, "movil", a.movil,
                    "direccion", a.direccion, "estadoregistro", a.estadoregistro, "pinsecurity", a.pinsecurity,
                    "bsession", 0, "abonados", new ArrayList<>());
            return map("success", 1, "idmessage", 1, "message", "Usuario registrado", "usuario", u);
        });

        // recover password
        on("GET", "/aliapp/resetpassword/{email}/{origen}", (r, s) -> {
            Account a = s.account(r.s("email"));
            if (a == null || !"A".equals(a.estadoregistro)) return map("success", 0);
            s.mailCode(a.email);
            return map("success", 1);
        });
        on("GET", "/app/user/recover/password/{email}/{code}", (r, s) -> {
            if (s.account(r.s("email")) == null) return result(0, 1, NO_EXISTE);
            if (!r.s("code").equals(s.code(r.s("email")))) return result(0, 5, "El código no es válido.");
            return result(1, 0, "OK");
        });
        on("GET", "/aliapp/restorepassword_v3/{email}/{origen}/{codigoreset}/{clave}", (r, s) -> {
            Account a = s.account(r.s("email"));
            if (a == null || !r.s("codigoreset").equals(s.code(a.email)))
                return map("c_success", 0, "c_message", "El código no es válido.");
            a.clave = r.s("clave");
            s.codes.remove(a.email);
            return map("c_success", 1, "c_message", "Contraseña actualizada", "c_idusuariosistema", String.valueOf(a.idusuariosistema));
        });

        // sign out and main screen
        on("GET", "/ihagroy/lista/abonado/{idpersona}/{idapp}", (r, s) -> map("success", 1, "data", s.teams(r.i("idpersona"))));
        on("GET", "/obtenerdata/persona/v2/{idpersona}", (r, s) -> {
            Account a = s.accountByPersona(r.i("idpersona"));
            if (a == null) return map("success", 0, "message", "La persona no existe.");
            return map("success", 1, "message", "OK", "data", map("c_success", 1,
                    "c_idusuariosistema", String.valueOf(a.idusuariosistema), "c_idpersona", String.valueOf(a.idpersona),
                    "c_usuario", a.email, "c_email", a.email, "c_nombre", a.nombre, "c_apepaterno", a.apepaterno,
                    "c_apematerno", a.apematerno, "c_nombrecompleto", fullName(a), "c_numerodocumento", a.numerodocumento,
                    "c_movil", a.movil, "c_nrotelefono", a.nrotelefono, "c_sexo", a.sexo, "c_fechanacimiento", a.fechanacimiento,
                    "c_direccion", a.direccion, "c_referencia", a.referencia, "c_latitud", a.latitud, "c_longitud", a.longitud,
                    "c_idubigeo", a.idubigeo, "c_idzonahoraria", a.idzonahoraria, "c_pais", a.pais, "c_rutafoto", a.rutafoto,
                    "c_estadoregistro", a.estadoregistro, "c_bsession", s.activeSession(a.idusuariosistema) != null ? 1 : 0));
        });
        on("POST", "/api/v1/marketing/listar/activados", (r, s) -> map("success", true, "data", s.marketing));
    }

    /** AuthenticateResponse.usuario: the person, its session id on this phone (0 = active elsewhere) and devices. */
    private static Map<String, Object> usuario(Account a, int idusuariomovil, BackendState s) {
        List<Map<String, Object>> abonados = new ArrayList<>();
        for (Map<String, Object> team : s.teams(a.idpersona)) {
            Map<String, Object> ab = map();
            team.forEach((k, v) -> ab.put(k.replaceFirst("^c_", ""), v));
            abonados.add(ab);
        }
        return map("idusuariosistema", String.valueOf(a.idusuariosistema), "idpersona", a.idpersona,
                "idusuariomovil", idusuariomovil, "usuario", a.email, "email", a.email, "nombre", a.nombre,
                "apepaterno", a.apepaterno, "apematerno", a.apematerno, "nombrecompleto", fullName(a),
                "numerodocumento", a.numerodocumento, "movil", a.movil, "sexo", a.sexo, "direccion", a.direccion,
                "fechanacimiento", a.fechanacimiento, "rutafoto", a.rutafoto, "estadoregistro", a.estadoregistro,
                "bsession", 1, "abonados", abonados);
    }

    /** AuthenticateResponse.usuariomovil. */
    private static Map<String, Object> movil(Sesion x) {
        return map("idusuariomovil", x.idusuariomovil, "idusuariosistema", x.idusuariosistema, "idpersona", x.idpersona,
                "session", x.activa ? BackendState.SESSION_ACTIVA : BackendState.SESSION_DESACTIVADA,
                "idsistemaoperativo", x.idsistemaoperativo, "manufacturer", x.manufacturer, "model", x.model);
    }

    private static void setPerson(Account a, Backend.Req r) {
        a.nombre = text(r, "nombre");
        a.apepaterno = text(r, "apepaterno");
        a.apematerno = text(r, "apematerno");
        a.numerodocumento = text(r, "nrodocumento");
        a.movil = text(r, "nromovil");
        a.nrotelefono = text(r, "nrotelefono");
        a.direccion = text(r, "direccion");
        a.referencia = text(r, "referencia");
        a.latitud = text(r, "latitud");
        a.longitud = text(r, "longitud");
        a.idubigeo = r.i("idubigeo");
        a.idzonahoraria = r.i("idzonahoraria");
        a.pinsecurity = r.i("pinsecurity");
    }

    private static String text(Backend.Req r, String name) {
        return r.p.getOrDefault(name, "");
    }

    private static String fullName(Account a) {
        return (a.nombre + " " + a.apepaterno + " " + a.apematerno).trim();
    }
}
