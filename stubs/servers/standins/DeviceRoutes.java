package standins;

import static standins.Backend.map;
import static standins.Backend.on;
import static standins.Backend.result;

import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standins.BackendState.Account;

/**
 * The backend's device endpoints (devices list children, adding and removing a device, its admins, the
 * firmware, the quick setting's version check) and the firmware files the app downloads.
 */
public final class DeviceRoutes {

    /** A panel the maker registered: what the backend knows of a MAC before anyone adds it. */
    public static final class Panel {
        public int idmodelo;
        public String nombremodelo, version, password, compilacion = "";
        public int ambasparticiones = 1;
    }

    /** Device state of the backend: registered panels, the admins of each device, the firmware files. */
    public static final class State {
        public final Map<String, Panel> panels = new HashMap<>();
        /** idabonado -> idusuariosistema of its admins. */
        public final Map<String, Set<Integer>> admins = new HashMap<>();
        /** firmware file path under /firmware (e.g. "smart/stable.hbg") -> the build, served encrypted (encrypt). */
        public final Map<String, byte[]> firmware = new HashMap<>();
        private int nextAbonado = 800, nextProceso = 1;

        /** Registers a panel (upper-case MAC) with its model and password. */
        public Panel panel(String mac, int idmodelo, String nombremodelo, String password) {
            Panel p = new Panel();
            p.idmodelo = idmodelo;
            p.nombremodelo = nombremodelo;
            p.version = nombremodelo + ".001";
            p.password = password;
            panels.put(mac.toUpperCase(), p);
            return p;
        }
    }

    private DeviceRoutes() {
    }

    static void add() {
        on("POST", "/ihagroy/sincrouser/v1", DeviceRoutes::addTeam);
        on("PUT", "/ihagroy/wizard/modo", (r, s) -> {
            List<Map<String, Object>> rows = rowsOf(s, r.s("macabonado"));
            for (Map<String, Object> t : rows) t.put("c_idmodo", r.i("idmodo"));
            return rows.isEmpty() ? p2p(false, 404, "El equipo no existe.", null) : p2p(true, 200, "OK", "M" + proceso(s));
        });
        on("GET", "/ihagroy/obtener/usuario/administrador/{idabonado}/{idusuariosistema}", (r, s) -> {
            List<Account> users = users(s, r.s("idabonado"));
            if (users.isEmpty()) return result(0, 1, "El equipo no existe.");
            List<Object> data = new ArrayList<>();
            Set<Integer> admins = admins(s, r.s("idabonado"));
            for (Account a : users) {
                if (a.idusuariosistema == r.i("idusuariosistema")) {
                    data.add(map("c_idabonadopermiso", a.idusuariosistema, "c_admin", admins.contains(a.idusuariosistema) ? 1 : 0,
                            "c_totalusuario", users.size(), "c_totaladmin", admins.size()));
                }
            }
            return result(1, 200, "OK", "data", data);
        });
        on("GET", "/ihagroy/abonado/obtener/users/{idabonado}", (r, s) -> {
            List<Object> data = new ArrayList<>();
            Set<Integer> admins = admins(s, r.s("idabonado"));
            for (Account a : users(s, r.s("idabonado"))) {
                Map<String, Object> t = row(s, a, r.s("idabonado"));
                data.add(map("idpersona", a.idpersona, "idabonadopersona", Integer.parseInt((String) t.get("c_idabonadopersona")),
                        "idusuariosistema", a.idusuariosistema, "idperfil", admins.contains(a.idusuariosistema) ? 1 : 2,
                        "nombre", a.nombre, "apepaterno", a.apepaterno, "email", a.email, "nusec", t.get("c_nusec"),
                        "sessionactiva", s.activeSession(a.idusuariosistema) != null ? 1 : 0));
            }
            return map("success", 1, "data", data);
        });
        on("POST", "/ihagroy/removeuser", (r, s) -> {
            Account a = s.accountById(r.i("idusuariosistema"));
            Map<String, Object> t = a == null ? null : row(s, a, r.s("idabonado"));
            if (t == null) return p2p(false, 404, "El equipo no esta asociado a la cuenta.", null);
            s.teams(a.idpersona).remove(t);
            admins(s, r.s("idabonado")).remove(a.idusuariosistema);
            return p2p(true, 200, "OK", "R" + proceso(s));
        });
        on("POST", "/ihagroy/usuarioadmin/eliminar", (r, s) -> userOf(s, r, () -> admins(s, r.s("idabonado")).remove(r.i("idusuariosistema"))));
        on("POST", "/ihagroy/usuario/eliminarpermisos", (r, s) -> userOf(s, r, () -> { }));
        on("POST", "/ihagroy/usuarioadmin/crear", (r, s) -> userOf(s, r, () -> admins(s, r.s("idabonado")).add(r.i("idusuariosistema"))));
        on("POST", "/ihagroy/update/ubicacionabonado", (r, s) -> {
            int n = 0;
            for (List<Map<String, Object>> rows : s.teams.values()) {
                for (Map<String, Object> t : rows) {
                    if (t.get("c_idabonadopersona").equals(r.s("idabonadopersona"))) {
                        t.put("c_latitud", r.s("latitud"));
                        t.put("c_longitud", r.s("longitud"));
                        n++;
                    }
                }
            }
            return map("success", n > 0 ? 1 : 0);
        });
        on("POST", "/ihagroy/update/timezone", (r, s) -> {
            List<Map<String, Object>> rows = rowsOf(s, r.s("macabonado"));
            if (rows.isEmpty()) return p2p(false, 404, "El equipo no existe.", null);
            for (Map<String, Object> t : rows) {
                t.put("c_latitud", r.s("latitud"));
                t.put("c_longitud", r.s("longitud"));
                t.put("c_direccion", r.s("address"));
            }
            String id = "TZ" + proceso(s);
            done(r.s("macabonado"), "sincrotimezone", id);
            return p2p(true, 200, "OK", id);
        });
        on("GET", "/ihagroy/obtener/versionabonado/{macabonado}", (r, s) -> {
            Panel p = s.deviceState.panels.get(r.s("macabonado").toUpperCase());
            if (p == null) return map("success", 0, "message", "El equipo no existe.");
            return map("success", 1, "message", "OK", "data", map("c_macabonado", r.s("macabonado").toUpperCase(),
                    "c_nombreequipo", p.nombremodelo, "c_version", p.version, "c_ambasparticiones", p.ambasparticiones));
        });
        on("GET", "/ihagroy/obtener/abonado/{macabonado}", (r, s) -> {
            List<Map<String, Object>> rows = rowsOf(s, r.s("macabonado"));
            return rows.isEmpty() ? map() : rows.get(0);
        });
        on("PUT", "/ihagroy/firmware/{idabonado}", (r, s) -> {
            List<Object> data = new ArrayList<>();
            for (List<Map<String, Object>> rows : s.teams.values()) {
                for (Map<String, Object> t : rows) {
                    if (t.get("c_idabonado").equals(r.s("idabonado"))) {
                        t.put("c_versionequipo", r.s("versionfirmware"));
                        t.put("c_compilacion", r.s("compilacion"));
                        data.add(t);
                    }
                }
            }
            return map("success", data.isEmpty() ? 0 : 1, "data", data);
        });
        for (String m : new String[]{"HEAD", "GET"}) {
            on(m, "/firmware/{model}/{file}", (r, s) -> {
                byte[] b = s.deviceState.firmware.get(r.s("model") + "/" + r.s("file"));
                return b == null ? new Backend.Reply(404, map("message", "No existe")) : encrypt(b);
            });
        }
    }

    /** A firmware file as published: AES/CBC/PKCS5 with the key of "ihagroy.firmware.key" and the IV DownloadFileFromURL uses. */
    private static byte[] encrypt(byte[] build) {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(HexFormat.of().parseHex(System.getProperty("ihagroy.firmware.key")), "AES"),
                    new javax.crypto.spec.IvParameterSpec(HexFormat.of().parseHex("2e406a82c5bd358b46cfab4539aa32db")));
            return c.doFinal(build);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** addTeam: the panel must be registered, its password right and the person not have it yet. */
    private static Object addTeam(Backend.Req r, BackendState s) {
        String mac = String.valueOf(r.s("macabonado")).toUpperCase();
        Panel p = s.deviceState.panels.get(mac);
        Account a = s.accountById(r.i("idusuariosistema"));
        if (p == null || a == null) return p2p(false, 404, "El equipo no existe.", null);
        if (!p.password.equals(r.s("password"))) return p2p(false, 401, "La contraseña del equipo es incorrecta.", null);
        if (row(s, a, mac) != null) return p2p(false, 409, "El equipo ya esta registrado en su cuenta.", null);
        List<Map<String, Object>> others = rowsOf(s, mac);
        String idabonado = others.isEmpty() ? String.valueOf(s.deviceState.nextAbonado++) : (String) others.get(0).get("c_idabonado");
        boolean first = others.isEmpty();
        int n = s.teams(a.idpersona).size() + 1;
        Map<String, Object> t = map("c_idabonado", idabonado, "c_idabonadopersona", String.valueOf(s.deviceState.nextAbonado++ + 1000),
                "c_idcomunidad", "C" + mac, "c_nombre", p.nombremodelo, "c_alias", "", "c_macabonado", mac, "c_idmodelo", p.idmodelo,
                "c_nusec", n, "c_nombremodelo", p.nombremodelo, "c_versionequipo", p.version, "c_compilacion", p.compilacion,
                "c_latitud", r.s("latitud"), "c_longitud", r.s("longitud"),
                "c_idmodo", first && (p.idmodelo == 22 || p.idmodelo == 27) ? -1 : others.isEmpty() ? 0 : others.get(0).get("c_idmodo"),
                "c_maximozonas", 8, "c_maximosalidas", 4, "c_ambasparticiones", p.ambasparticiones, "c_transmisor1", "00000000",
                "c_transmisor2", "00000000", "c_compilacionestable", p.compilacion, "c_tiemposirena", 3);
        s.teams(a.idpersona).add(t);
        if (first) admins(s, idabonado).add(a.idusuariosistema);
        String id = "U" + proceso(s);
        done(mac, "sincrousuario", id);
        Map<String, Object> out = p2p(true, 200, "OK", id);
        out.putAll(map("idmodelo", p.idmodelo, "esprimero", first));
        return out;
    }

    /** The shape of ResultadoP2PResponse and AddTeamResponse: boolean success, cod, message, the process id. */
    private static Map<String, Object> p2p(boolean success, int cod, String message, String id) {
        return map("success", success, "cod", cod, "message", message, "id", id);
    }

    /** As the panel answers a command: procesos/{proc}/{id} with estadopeticion "S". */
    private static void done(String mac, String proc, String id) {
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + mac.toUpperCase() + "/procesos/" + proc + "/" + id)
                .setValue(map("id", id, "estadopeticion", "S", "cod", 200, "message", "OK"));
    }

    private static int proceso(BackendState s) {
        return s.deviceState.nextProceso++;
    }

    private static Object userOf(BackendState s, Backend.Req r, Runnable change) {
        Account a = s.accountById(r.i("idusuariosistema"));
        if (a == null || row(s, a, r.s("idabonado")) == null) return result(0, 404, "El usuario no esta en el equipo.");
        change.run();
        return result(1, 200, "OK", "data", new ArrayList<>());
    }

    /** Every account holding the device, in sign-up order. */
    static List<Account> users(BackendState s, String idabonado) {
        List<Account> out = new ArrayList<>();
        for (Account a : s.accounts) if (row(s, a, idabonado) != null) out.add(a);
        return out;
    }

    /** The device's admins; a device nobody named an admin for has its first user as admin. */
    static Set<Integer> admins(BackendState s, String idabonado) {
        Set<Integer> set = s.deviceState.admins.get(idabonado);
        if (set == null) {
            set = new LinkedHashSet<>();
            List<Account> users = users(s, idabonado);
            if (!users.isEmpty()) set.add(users.get(0).idusuariosistema);
            s.deviceState.admins.put(idabonado, set);
        }
        return set;
    }

    private static Map<String, Object> row(BackendState s, Account a, String idabonadoOrMac) {
        for (Map<String, Object> t : s.teams(a.idpersona)) {
            if (t.get("c_idabonado").equals(idabonadoOrMac) || String.valueOf(t.get("c_macabonado")).equalsIgnoreCase(idabonadoOrMac)) return t;
        }
        return null;
    }

    /** The rows of the device with this MAC, one for each person who has it. */
    static List<Map<String, Object>> rowsOf(BackendState s, String mac) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (List<Map<String, Object>> rows : s.teams.values()) {
            for (Map<String, Object> t : rows) if (String.valueOf(t.get("c_macabonado")).equalsIgnoreCase(mac)) out.add(t);
        }
        return out;
    }
}
