package standins;

import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standins.Backend.map;
import static standins.Backend.on;
import static standins.Backend.result;

/**
 * Backend stand-in endpoints of the wizard (models 22/27) and Yanex (model 28) panels: roles, zone groups
 * (kept with their zones in PanelState, where the sensor and plan routes read them), outputs and the panel commands. A command returns its process id and, as the panel would, writes the
 * process result (estadopeticion "S", or "X" when the panel doesn't answer) and the new state into the
 * Firebase stand-in under AlcomApp/{MAC}. Also serves the models' manuals (setting ihagroy.manuals.url).
 * getUserAdmin, getActionUser, validarAccionPinSecurity, updateActionSiegeYanex (PanelRoutes) and the output
 * list/switch/rename (DomoticsRoutes) are minimal versions here for the wizard's tests.
 */
public final class WizardRoutes {

    /** The wizard/Yanex part of the backend state (BackendState.wizard). */
    public static final class State {
        /** Permissions of a user who isn't the device's admin, by "idabonado/idusuariosistema": c_accion -> c_onoff. */
        public final Map<String, Map<String, Integer>> actions = new HashMap<>();
        /** MACs of panels that don't answer: their commands end in "X". */
        public final Set<String> offline = new HashSet<>();
        /** Device password of each panel (MAC), as the last change left it. */
        public final Map<String, String> passwords = new HashMap<>();
        int nextProcess = 1;
    }

    private WizardRoutes() {
    }

    /**
     * A route other *Routes own too: answered here for the wizard and Yanex models only (the wizard's own state),
     * else left to the next route of the path (Backend).
     */
    private static void shared(String method, String path, Backend.Handler h) {
        on(method, path, (r, s) -> wizardDevice(s, r) ? h.handle(r, s) : null);
    }

    private static boolean wizardDevice(BackendState s, Backend.Req r) {
        Map<String, Object> o = r.s("idabonado") != null || r.s("idabonadosalida") == null ? null : output(s, r.i("idabonadosalida"));
        Map<String, Object> t = team(s, o != null ? (Integer) o.get("c_idabonado") : r.i("idabonado"));
        return t != null && List.of(22, 27, 28).contains(((Number) t.get("c_idmodelo")).intValue());
    }

    static void add() throws IOException {
        manuals();
        // roles and PIN (PanelRoutes)
        shared("GET", "/ihagroy/obtener/usuario/administrador/{idabonado}/{idusuariosistema}", (r, s) -> {
            Map<String, Object> t = team(s, r.i("idabonado"));
            if (t == null) return result(0, 1, "El equipo no existe.");
            boolean admin = !s.wizard.actions.containsKey(r.s("idabonado") + "/" + r.s("idusuariosistema"));
            return result(1, 0, "OK", "idadmin", owner(s, t), "data", List.of(map("c_idabonadopermiso", r.i("idabonado"),
                    "c_admin", admin ? 1 : 0, "c_totalusuario", 1, "c_totaladmin", 1)));
        });
        shared("GET", "/ihagroy/usuario/accion/{idabonado}/{idusuariosistema}/{idmodelo}", (r, s) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            s.wizard.actions.getOrDefault(r.s("idabonado") + "/" + r.s("idusuariosistema"), Map.of())
                    .forEach((k, v) -> rows.add(map("c_idaccion", rows.size() + 1, "c_accion", k, "c_onoff", v)));
            return result(1, 0, "OK", "data", rows);
        });

        // zone groups: made on first use, then listed (and renamed) by PanelRoutes from PanelState; the wizard's arm/disarm
        shared("GET", "/grupozonas/listar/{idabonado}", (r, s) -> groups(s, r.i("idabonado")) ? null : result(0, 1, "El equipo no existe."));
        on("PUT", "/ihagroy/wizard/accion", (r, s) -> {
            PanelState.Grupo g = group(s, r.i("idabonado"), r.i("idgrupozona"));
            if (g == null) return result(0, 1, "El grupo no existe.");
            String accion = "true".equals(r.s("alarmagrupozona")) ? "D" : r.s("accion");
            return process(s, r.s("macabonado"), "sincroaccionwizard", () -> {
                g.accion = accion;
                fb(r.s("macabonado"), "zonas/" + g.nusec, accion);
            });
        });
        shared("PUT", "/ihagroy/grupozona/accion", (r, s) -> {
            PanelState.Grupo g = group(s, r.i("idabonado"), r.i("idgrupozona"));
            if (g == null) return p2p(false, 1, "El grupo no existe.");
            String mac = (String) team(s, r.i("idabonado")).get("c_macabonado");
            if (s.wizard.offline.contains(mac)) return p2p(false, 33, "El equipo no responde.");
            g.accion = r.i("accion") == 1 ? "A" : "D";
            fb(mac, "zonas/" + g.nusec, g.accion);
            return p2p(true, 0, "OK", "data", map("id", s.wizard.nextProcess++, "zone", 0, "timer", 0));
        });

        // outputs (DomoticsRoutes) and the garage door
        shared("GET", "/salida/abonados_v2/{idabonado}", (r, s) -> {
            List<Map<String, Object>> o = outputs(s, r.i("idabonado"));
            return o == null ? map("success", 0, "c_message", "El equipo no existe.") : map("success", 1, "c_message", "OK", "data", o);
        });
        shared("PUT", "/ihagroy/update/accion/salida", (r, s) -> {
            Map<String, Object> o = output(s, r.i("idabonadosalida"));
            if (o == null) return p2p(false, 1, "La salida no existe.");
            String mac = (String) o.get("c_macabonado");
            if (s.wizard.offline.contains(mac)) return p2p(false, 33, "El equipo no responde.");
            o.put("c_estadosalida", String.valueOf(r.i("estadosalida")));
            fb(mac, "salidas/" + o.get("c_numerosalida"), r.i("estadosalida"));
            return p2p(true, 0, "OK", "id", String.valueOf(s.wizard.nextProcess++));
        });
        shared("POST", "/ihagroy/update/nombreiconosalida_v2", (r, s) -> {
            Map<String, Object> o = output(s, r.i("idabonadosalida"));
            if (o == null || r.i("idabonado") != (Integer) o.get("c_idabonado")) return map("success", 0);
            o.put("c_nombre", r.s("nombre"));
            o.put("c_icono", r.i("icono"));
            return map("success", 1);
        });
        on("PUT", "/ihagroy/salida/estado", (r, s) -> {
            Map<String, Object> o = output(s, r.i("idabonadosalida"));
            if (o == null) return p2p(false, 1, "La salida no existe.");
            int open = "true".equals(r.s("estadosalida")) ? 1 : 0;
            return process(s, r.s("macabonado"), "sincroestadosalida", () -> {
                o.put("c_estadosalida", String.valueOf(open));
                fb(r.s("macabonado"), "salidas/" + o.get("c_numerosalida"), open);
                fb(r.s("macabonado"), "zonas/grupo1/sensor" + o.get("c_numerosalida"), open);
            });
        });

        // settings
        on("PUT", "/ihagroy/wizard/salida/modoactivacion", (r, s) -> {
            List<Map<String, Object>> list = outputs(s, r.i("idabonado"));
            if (list == null) return p2p(false, 1, "El equipo no existe.");
            return process(s, r.s("macabonado"), "sincromodoactivacion", () -> {
                for (Map<String, Object> o : list) if (o.get("c_numerosalida").equals(r.i("numerosalida"))) o.put("c_definicion", r.i("definicion"));
            });
        });
        on("POST", "/ihagroy/abonadoconfiguration/changepassword", (r, s) ->
                process(s, r.s("macabonado"), "sincrochangepassword", () -> s.wizard.passwords.put(r.s("macabonado"), r.s("newpassword"))));
        on("PUT", "/ihagroy/config/arctoground", (r, s) -> setTime(s, r, "c_tiempoarcotierra"));
        on("PUT", "/ihagroy/config/groundfalltime", (r, s) -> setTime(s, r, "c_tiempocaidatierra"));
        on("PUT", "/ihagroy/wizard/supervision", (r, s) -> {
            Map<String, Object> t = team(s, r.i("idabonado"));
            if (t == null) return p2p(false, 1, "El equipo no existe.");
            return process(s, r.s("macabonado"), "sincrosupervisionwizard", () -> {
                t.put("c_supervisionzona", "true".equals(r.s("supervisionzona")));
                t.put("c_supervisionsirena", "true".equals(r.s("supervisionsirena")));
            });
        });
    }

    /**
     * The start's demo: wizard panels (model 27 in security mode, online and disarmed; fence, garage, and one whose
     * mode is not chosen yet) and two Yanex panels (model 28: partitions, fence groups), each its own idabonado.
     */
    static void demo(BackendState.Account a) {
        BackendState s = Backend.state();
        s.device(a, "c_idabonado", "702", "c_idabonadopersona", "802", "c_nombre", "Wizard", "c_alias", "Casa Wizard",
                "c_macabonado", "DE0000000A1", "c_idmodelo", 27, "c_nombremodelo", "HS-WIZARD", "c_maximosalidas", 1);
        fb("DE0000000A1", "zonas/1", "D");
        s.cameras.add(702, a.idusuariosistema, "SN702", "Entrada", 1, "IPC_0");   // a camera on it (its cameras tab)
        s.device(a, "c_idabonado", "1701", "c_idabonadopersona", "1702", "c_nombre", "Wizard", "c_alias", "Cerco Wizard",
                "c_macabonado", "DE0000001701", "c_idmodelo", 27, "c_nombremodelo", "HS-WIZARD", "c_idmodo", 2, "c_maximosalidas", 1);
        fb("DE0000001701", "zonas/1", "D");
        s.device(a, "c_idabonado", "1711", "c_idabonadopersona", "1712", "c_nombre", "Wizard", "c_alias", "Cochera Wizard",
                "c_macabonado", "DE0000001711", "c_idmodelo", 22, "c_nombremodelo", "HS-WIZARD", "c_idmodo", 3, "c_maximosalidas", 1);
        fb("DE0000001711", "zonas/grupo1/sensor1", 0);   // its door contact: closed
        s.device(a, "c_idabonado", "1721", "c_idabonadopersona", "1722", "c_nombre", "Wizard", "c_alias", "Wizard nuevo",
                "c_macabonado", "DE0000001721", "c_idmodelo", 22, "c_nombremodelo", "HS-WIZARD", "c_idmodo", -1, "c_maximosalidas", 1);
        for (int k = 0; k < 2; k++) {
            String mac = "DE000000180" + (1 + 2 * k);
            s.device(a, "c_idabonado", String.valueOf(1801 + 10 * k), "c_idabonadopersona", String.valueOf(1802 + 10 * k), "c_nombre", "Yanex",
                    "c_alias", k == 0 ? "Yanex" : "Yanex cerco", "c_macabonado", mac, "c_idmodelo", 28, "c_nombremodelo", "YANEX",
                    "c_idmodo", 2 * k, "c_maximosalidas", 2);
            fb(mac, "zonas/1", "D");
            fb(mac, "zonas/2", "D");
        }
    }

    /** ResultadoP2PResponse/UpdateZoneActionResponse of a panel command; the panel runs it and reports. */
    private static Map<String, Object> process(BackendState s, String mac, String proceso, Runnable apply) {
        String id = "W" + s.wizard.nextProcess++;
        boolean answers = !s.wizard.offline.contains(mac);
        if (answers) apply.run();
        fb(mac, "procesos/" + proceso + "/" + id, map("id", id, "estadopeticion", answers ? "S" : "X",
                "cod", answers ? 0 : 33, "message", answers ? "OK" : "El equipo no responde."));
        return p2p(true, 0, "OK", "id", id);
    }

    /** The {success: boolean, cod, message} wrapper of the panel commands' responses. */
    private static Map<String, Object> p2p(boolean success, int cod, String message, Object... kv) {
        Map<String, Object> m = Backend.result(0, cod, message, kv);
        m.put("success", success);
        return m;
    }

    private static Object setTime(BackendState s, Backend.Req r, String field) {
        Map<String, Object> t = team(s, r.i("idabonado"));
        if (t == null) return p2p(false, 1, "El equipo no existe.");
        if (s.wizard.offline.contains(t.get("c_macabonado"))) return p2p(false, 33, "El equipo no responde.");
        t.put(field, r.i("tiempo"));
        return p2p(true, 0, "OK");
    }

    private static void fb(String mac, String path, Object value) {
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + mac.toUpperCase() + "/" + path).setValue(value);
    }

    /** The device row (getListTeams shape) of an idabonado, of whoever has it. */
    static Map<String, Object> team(BackendState s, int idabonado) {
        for (List<Map<String, Object>> teams : s.teams.values())
            for (Map<String, Object> t : teams) if (String.valueOf(idabonado).equals(String.valueOf(t.get("c_idabonado")))) return t;
        return null;
    }

    private static int owner(BackendState s, Map<String, Object> t) {
        for (Map.Entry<Integer, List<Map<String, Object>>> e : s.teams.entrySet())
            if (e.getValue().contains(t) && s.accountByPersona(e.getKey()) != null) return s.accountByPersona(e.getKey()).idusuariosistema;
        return 0;
    }

    /**
     * The device's zone groups in PanelState, made on first use with two sensors each: partition 1 (and, on Yanex,
     * the fence group 2). False when the device doesn't exist.
     */
    private static boolean groups(BackendState s, int idabonado) {
        Map<String, Object> t = team(s, idabonado);
        if (t == null) return false;
        if (s.panel.grupos.stream().noneMatch(g -> g.idabonado == idabonado))
            PanelState.seed(t, "28".equals(String.valueOf(t.get("c_idmodelo"))) ? new String[]{"Partición 1", "Cerco"} : new String[]{"Partición 1"});
        return true;
    }

    private static PanelState.Grupo group(BackendState s, int idabonado, int idgrupozona) {
        PanelState.Grupo g = groups(s, idabonado) ? s.panel.grupo(idgrupozona) : null;
        return g != null && g.idabonado == idabonado ? g : null;
    }

    /**
     * Outputs (c_maximosalidas, at least one), made on first use and reported off by the panel (salidas/{n});
     * a garage device's first output is its door.
     */
    static List<Map<String, Object>> outputs(BackendState s, int idabonado) {
        Map<String, Object> t = team(s, idabonado);
        if (t == null) return null;
        return s.setting.salidas.computeIfAbsent(idabonado, k -> {
            List<Map<String, Object>> list = new ArrayList<>();
            int n = Math.max(1, t.get("c_maximosalidas") instanceof Integer ? (Integer) t.get("c_maximosalidas") : 1);
            for (int i = 1; i <= n; i++) {
                list.add(map("c_idabonadosalida", idabonado * 100 + i, "c_idabonado", idabonado, "c_tiposalida", "S",
                        "c_numerosalida", i, "c_idgruposalida", 1, "c_nombre", i == 1 && "3".equals(String.valueOf(t.get("c_idmodo"))) ? "Garaje" : "Foco",
                        "c_estadosalida", "0", "c_macabonado", t.get("c_macabonado"), "c_tiempo", 0, "c_imgsalida", "", "c_icono", 1,
                        "c_salidaalambrica", 1, "c_definicion", 0, "c_modo", 0, "c_modelo", t.get("c_idmodelo"), "c_horaon", 0,
                        "c_horaoff", 0, "c_minutoon", 0, "c_minutooff", 0, "c_descripcion", "", "c_repite", "", "c_relacion", 0,
                        "c_estadoregistro", "A"));
                fb((String) t.get("c_macabonado"), "salidas/" + i, 0);
            }
            return list;
        });
    }

    private static Map<String, Object> output(BackendState s, int idabonadosalida) {
        if (team(s, idabonadosalida / 100) != null) outputs(s, idabonadosalida / 100);
        return s.setting.salida(idabonadosalida);
    }

    /** The manufacturer's manuals host: {base}Manuales//{modelo}/{modelo}-ES.pdf, a small PDF per model. */
    private static void manuals() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Manuales/", ex -> {
            String path = ex.getRequestURI().getPath();
            String[] seg = path.split("/");
            boolean ok = seg.length >= 2 && seg[seg.length - 1].equals(seg[seg.length - 2] + "-ES.pdf");
            byte[] body = (ok ? "%PDF-1.4\n% Manual " + seg[seg.length - 2] + "\n%%EOF\n" : "No existe").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", ok ? "application/pdf" : "text/plain");
            ex.sendResponseHeaders(ok ? 200 : 404, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        System.setProperty("ihagroy.manuals.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
