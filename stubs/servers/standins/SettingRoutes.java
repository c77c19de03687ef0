package standins;

import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standins.Backend.map;
import static standins.Backend.on;
import static standins.Backend.result;

/**
 * Backend stand-in endpoints of the smart panel's outputs, settings, users and permissions and schedules.
 * Commands meant for the panel return a process id and, as the panel would, write the process
 * result and the new state into the Firebase stand-in (AlcomApp/{MAC}/procesos/{proc}/{id}, salidas/{n}).
 */
public final class SettingRoutes {

    /** Actions a person may be allowed on a device (idaccion = position + 1), as UserAdminController names them. */
    public static final String[] ACCIONES = {"ARMAR DESARMAR", "ACCIONAR SALIDA", "AGREGAR SALIDA", "EDITAR SALIDA", "AGREGAR PLANO",
            "EDITAR PLANO", "EDITAR NOMBRE GRUPO", "AGREGAR SENSOR", "EDITAR SENSOR", "ANULAR SENSOR", "AGREGAR PULSADOR",
            "AGREGAR SIRENA INALAMBRICA", "DESACTIVAR SIRENA INALAMBRICA", "DEFINIR TIEMPO SIRENA INALAMBRICA",
            "EDITAR DATOS EQUIPO", "VER CAMARA", "ACTUALIZAR AUTO ARMADO", "ACTUALIZAR AUTO DESARMADO",
            "ACTUALIZAR PARTICIONES", "ACTUALIZAR NOTIFICACIONES"};

    /** State of these endpoints, held by BackendState.setting. */
    public static final class State {
        /** Outputs of each device (idabonado) in the getCategoriaSalidaByAbonadoAndGrupo_v2 shape (c_ keys). */
        public final Map<Integer, List<Map<String, Object>>> salidas = new HashMap<>();
        /** Switched-off actions and camera views: "idabonado/idusuariosistema/idaccion" and ".../cam/idcamaraip". */
        public final List<String> off = new ArrayList<>();
        /** Cameras of each device: {c_idcamaraip, c_codigocamara, c_nombre, c_descripcion}. */
        public final Map<Integer, List<Map<String, Object>>> camaras = new HashMap<>();
        /** Panels (MAC) that take a command but never finish it (their answer stays at E/I: the app times out). */
        public final List<String> silent = new ArrayList<>();
        /** Advanced configuration of each device (autoarmado, autodesarmado, particiones, notificaciones, ...). */
        public final Map<Integer, Map<String, Object>> config = new HashMap<>();
        /** The panels (idabonado) these routes answer for where other *Routes hold the same path. */
        public final java.util.Set<Integer> panels = new java.util.HashSet<>();
        int nextSalida = 900, nextProceso = 1;
        /** Keyfobs learned so far (each has its own address). */
        int transmisores;

        /** Adds an output to a device; its state (0) is written to AlcomApp/{MAC}/salidas/{n} as the panel would. */
        public synchronized Map<String, Object> addSalida(int idabonado, String mac, String nombre, int definicion, boolean alambrica) {
            panels.add(idabonado);
            List<Map<String, Object>> list = salidas.computeIfAbsent(idabonado, k -> new ArrayList<>());
            int n = list.size() + 1;
            Map<String, Object> o = map("c_idabonadosalida", nextSalida++, "c_idabonado", idabonado, "c_tiposalida", "S",
                    "c_numerosalida", n, "c_idgruposalida", 1, "c_nombre", nombre, "c_estadosalida", "0", "c_macabonado", mac,
                    "c_tiempo", 3, "c_imgsalida", "", "c_icono", 1, "c_salidaalambrica", alambrica ? 1 : 0, "c_definicion", definicion,
                    "c_modo", 0, "c_modelo", 0, "c_horaon", 0, "c_horaoff", 0, "c_minutoon", 0, "c_minutooff", 0,
                    "c_descripcion", nombre, "c_repite", "0000000", "c_relacion", 0, "c_estadoregistro", "A");
            list.add(o);
            fb("AlcomApp/" + mac.toUpperCase() + "/salidas/" + n, 0);
            return o;
        }

        public synchronized Map<String, Object> salida(int idabonadosalida) {
            for (List<Map<String, Object>> l : salidas.values())
                for (Map<String, Object> o : l) if (((Integer) o.get("c_idabonadosalida")) == idabonadosalida) return o;
            return null;
        }

        public synchronized boolean isOn(int idabonado, int idusuariosistema, String key) {
            return !off.contains(idabonado + "/" + idusuariosistema + "/" + key);
        }

        /** Switches a permission: returns the new value. */
        public synchronized boolean toggle(int idabonado, int idusuariosistema, String key) {
            String k = idabonado + "/" + idusuariosistema + "/" + key;
            if (off.remove(k)) return true;
            off.add(k);
            return false;
        }

        public synchronized Map<String, Object> config(int idabonado) {
            return config.computeIfAbsent(idabonado, k -> map("idconfiguracionavanzada", idabonado, "biparmadodesarmado", 0,
                    "reporteparalelo", 0, "autoarmado", partitions(), "autodesarmado", partitions(),
                    "notificaciones", map("reportesirena", 0, "reporteacbat", 0, "reintentosms", 1, "reintentoethernet", 1),
                    "particiones", map("tiempoentrada1", 30, "tiemposalida1", 30, "tiempoentrada2", 30, "tiemposalida2", 30)));
        }

        private static Map<String, Object> partitions() {
            return map("particion1", map("check", 0, "hora", 23, "minuto", 59), "particion2", map("check", 0, "hora", 23, "minuto", 59));
        }
    }

    private SettingRoutes() {
    }

    /** A route other *Routes hold too (roles, outputs, device data): answered here for this state's panels, else left to them. */
    private static void shared(String method, String path, Backend.Handler h) {
        on(method, path, (r, s) -> mine(s, r) ? h.handle(r, s) : null);
    }

    private static boolean mine(BackendState s, Backend.Req r) {
        if (r.s("idabonado") != null) return s.setting.panels.contains(r.i("idabonado"));
        if (r.s("macabonado") != null) {
            for (List<Map<String, Object>> teams : s.teams.values())
                for (Map<String, Object> t : teams)
                    if (r.s("macabonado").equals(t.get("c_macabonado"))) return s.setting.panels.contains(Integer.valueOf(String.valueOf(t.get("c_idabonado"))));
        }
        for (List<Map<String, Object>> list : s.setting.salidas.values())
            for (Map<String, Object> o : list) if (String.valueOf(o.get("c_idabonadosalida")).equals(r.s("idabonadosalida"))) return true;
        return false;
    }

    static void add() {
        // role lookups (owned by PanelRoutes; minimal versions kept here for the settings tests)
        shared("GET", "/ihagroy/obtener/usuario/administrador/{idabonado}/{idusuariosistema}", (r, s) -> {
            int id = r.i("idabonado");
            if (team(s, id) == null) return result(0, 1, "El equipo no existe.");
            boolean admin = admin(s, id, r.i("idusuariosistema"));
            return result(1, 0, "OK", "idadmin", admin ? r.i("idusuariosistema") : 0, "data", List.of(map("c_idabonadopermiso", id,
                    "c_admin", admin ? 1 : 0, "c_totalusuario", DeviceRoutes.users(s, String.valueOf(id)).size(),
                    "c_totaladmin", DeviceRoutes.admins(s, String.valueOf(id)).size())));
        });
        shared("GET", "/ihagroy/usuario/accion/{idabonado}/{idusuariosistema}/{idmodelo}", (r, s) -> acciones(r.i("idabonado"), r.i("idusuariosistema"), s));
        // users and permissions of a device
        on("GET", "/ihagroy/usuario/permisos/{idabonado}/{idusuariosistema}/{idmodelo}", (r, s) -> acciones(r.i("idabonado"), r.i("idusuariosistema"), s));
        on("POST", "/ihagroy/usuario/accion/actualizar", (r, s) -> {
            if (!admin(s, r.i("idabonado"), r.i("idusuariocreacion"))) return result(0, 5, "Solo el administrador cambia permisos.");
            if (r.i("idaccion") < 1 || r.i("idaccion") > ACCIONES.length) return result(0, 4, "La acción no existe.");
            boolean on = s.setting.toggle(r.i("idabonado"), r.i("idusuariosistema"), String.valueOf(r.i("idaccion")));
            return result(1, 0, "OK", "data", List.of(map("c_idaccion", r.i("idaccion"), "c_accion", ACCIONES[r.i("idaccion") - 1], "c_onoff", on ? 1 : 0)));
        });
        shared("GET", "/ihagroy/usuario/camara/permisos/obtener/{idusuariosistema}/{idabonado}", (r, s) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : s.setting.camaras.getOrDefault(r.i("idabonado"), List.of())) {
                Map<String, Object> row = new HashMap<>(c);
                row.put("c_onoff", s.setting.isOn(r.i("idabonado"), r.i("idusuariosistema"), "cam/" + c.get("c_idcamaraip")) ? 1 : 0);
                out.add(row);
            }
            return result(1, 0, "OK", "data", out);
        });
        on("POST", "/ihagroy/usuario/camara/permisos/actualizar", (r, s) -> {
            if (!admin(s, r.i("idabonado"), r.i("idusuariocreacion"))) return result(0, 5, "Solo el administrador cambia permisos.");
            boolean on = s.setting.toggle(r.i("idabonado"), r.i("idusuariosistema"), "cam/" + r.i("idcamaraip"));
            return result(1, 0, "OK", "data", List.of(map("c_idaccion", r.i("idcamaraip"), "c_accion", "VER CAMARA", "c_onoff", on ? 1 : 0)));
        });
        shared("GET", "/ihagroy/abonado/obtener/users/{idabonado}", (r, s) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<Integer, List<Map<String, Object>>> e : s.teams.entrySet()) {
                for (Map<String, Object> t : e.getValue()) {
                    if (!String.valueOf(r.i("idabonado")).equals(String.valueOf(t.get("c_idabonado")))) continue;
                    BackendState.Account a = s.accountByPersona(e.getKey());
                    if (a == null) continue;
                    out.add(map("idpersona", a.idpersona, "idabonadopersona", Integer.parseInt(String.valueOf(t.get("c_idabonadopersona"))),
                            "idusuariosistema", a.idusuariosistema, "idperfil", admin(s, r.i("idabonado"), a.idusuariosistema) ? 1 : 2,
                            "nombre", a.nombre, "apepaterno", a.apepaterno, "email", a.email, "nusec", t.get("c_nusec"),
                            "sessionactiva", s.activeSession(a.idusuariosistema) != null ? 1 : 0));
                }
            }
            return map("success", 1, "data", out);
        });

        // outputs
        // every device's outputs (the wizard's are answered first, by WizardRoutes)
        on("GET", "/salida/abonados_v2/{idabonado}", (r, s) -> {
            if (team(s, r.i("idabonado")) == null) return map("success", 0, "c_message", "El equipo no existe.");
            return map("success", 1, "c_message", "OK", "data", s.setting.salidas.getOrDefault(r.i("idabonado"), List.of()));
        });
        // (WizardRoutes answers it too; a minimal version kept here for the settings tests)
        shared("PUT", "/ihagroy/update/accion/salida", (r, s) -> {
            Map<String, Object> o = s.setting.salida(r.i("idabonadosalida"));
            if (o == null || !String.valueOf(o.get("c_macabonado")).equalsIgnoreCase(r.s("macabonado"))) return res(false, 3, "La salida no existe.");
            o.put("c_estadosalida", String.valueOf(r.i("estadosalida")));
            fb("AlcomApp/" + r.s("macabonado").toUpperCase() + "/salidas/" + o.get("c_numerosalida"), r.i("estadosalida"));
            return res(true, 0, "OK", "id", String.valueOf(o.get("c_idabonadosalida")));
        });
        on("POST", "/salida/sincro/add", (r, s) -> {
            Map<String, Object> t = team(s, r.i("idabonado"));
            if (t == null) return res(false, 1, "El equipo no existe.");
            String id = proceso(s);
            Map<String, Object> o = r.i("idabonadosalida") > 0 ? s.setting.salida(r.i("idabonadosalida")) : null;
            int max = (Integer) t.getOrDefault("c_maximosalidas", 4);
            if (o == null && s.setting.salidas.getOrDefault(r.i("idabonado"), List.of()).size() >= max) {
                done(r.s("macabonado"), "sincrosalida", id, "X", "El equipo no admite más salidas.");
            } else {
                if (o == null) o = s.setting.addSalida(r.i("idabonado"), r.s("macabonado"), r.s("nombre"), r.i("definicion"), Boolean.parseBoolean(r.s("salidaalambrica")));
                o.putAll(map("c_nombre", r.s("nombre"), "c_definicion", r.i("definicion"), "c_modelo", r.i("modelo"), "c_tiempo", r.i("tiempo"),
                        "c_salidaalambrica", Boolean.parseBoolean(r.s("salidaalambrica")) ? 1 : 0));
                done(r.s("macabonado"), "sincrosalida", id, "S", null);
            }
            return res(true, 0, "OK", "id", id);
        });
        on("POST", "/salida/sincro/update", (r, s) -> {
            Map<String, Object> o = s.setting.salida(r.i("idabonadosalida"));
            if (o == null) return res(false, 3, "La salida no existe.");
            String[] dias = {"domingo", "lunes", "martes", "miercoles", "jueves", "viernes", "sabado"};
            StringBuilder repite = new StringBuilder();
            for (String d : dias) repite.append(Boolean.parseBoolean(r.s(d)) ? '1' : '0');
            o.putAll(map("c_nombre", r.s("nombre"), "c_descripcion", r.s("nombre"), "c_modo", r.i("modo"), "c_horaon", r.i("horaon"),
                    "c_minutoon", r.i("minutoon"), "c_horaoff", r.i("horaoff"), "c_minutooff", r.i("minutooff"),
                    "c_repite", repite.toString(), "c_relacion", r.i("relacion"), "c_icono", r.i("icono")));
            String id = proceso(s);
            done(r.s("macabonado"), "sincrosalida", id, "S", null);
            return res(true, 0, "OK", "id", id);
        });
        shared("POST", "/ihagroy/update/nombreiconosalida_v2", (r, s) -> {
            Map<String, Object> o = s.setting.salida(r.i("idabonadosalida"));
            if (o == null || (Integer) o.get("c_idabonado") != r.i("idabonado")) return map("success", 0);
            o.put("c_nombre", r.s("nombre"));
            o.put("c_descripcion", r.s("nombre"));
            o.put("c_icono", r.i("icono"));
            return map("success", 1);
        });

        // device data
        on("POST", "/aliapp/updateabonado", (r, s) -> {
            Map<String, Object> t = teamByAbonadoPersona(s, r.s("idabonadopersona"));
            if (t == null) return map("success", 0);
            t.put("c_alias", r.s("alias"));
            t.put("c_numerosimcard", r.s("numerosimcard"));
            return map("success", 1);
        });
        shared("POST", "/ihagroy/update/ubicacionabonado", (r, s) -> {
            Map<String, Object> t = teamByAbonadoPersona(s, r.s("idabonadopersona"));
            if (t == null) return map("success", 0);
            t.put("c_latitud", r.s("latitud"));
            t.put("c_longitud", r.s("longitud"));
            return map("success", 1);
        });
        shared("POST", "/ihagroy/update/timezone", (r, s) -> {
            List<Map<String, Object>> ts = DeviceRoutes.rowsOf(s, r.s("macabonado"));
            if (ts.isEmpty()) return res(false, 1, "El equipo no existe.");
            for (Map<String, Object> t : ts) t.putAll(map("c_latitud", r.s("latitud"), "c_longitud", r.s("longitud"), "c_zonahoraria", r.s("name")));
            String id = "TZ" + proceso(s);
            done(r.s("macabonado"), "sincrotimezone", id, "S", null);
            return res(true, 0, "OK", "id", id);
        });

        // keyfob, siren time, wireless siren (process id = the panel's MAC)
        on("POST", "/transmisor/sincro", (r, s) -> {
            List<Map<String, Object>> ts = DeviceRoutes.rowsOf(s, r.s("macabonado"));
            if (ts.isEmpty()) return res(false, 1, "El equipo no existe.");
            String mac = r.s("macabonado").toUpperCase();
            if (!Boolean.parseBoolean(r.s("accion"))) {
                done(mac, "trasmisores", mac, "F", "Sincronización cancelada");
                return res(true, 0, "OK", "id", mac);
            }
            // the panel listens (E); the keyfob pressed then is learned (S with its own address)
            String address = String.format("%08X", 0x7A000000 + ++s.setting.transmisores);
            for (Map<String, Object> t : ts) t.put("c_transmisor1", address);
            done(mac, "trasmisores", mac, "E", null);
            later(s, mac, () -> done(mac, "trasmisores", mac, "S", null, "address", address));
            return res(true, 0, "OK", "id", mac);
        });
        on("POST", "/sirena/tiempo", (r, s) -> {
            List<Map<String, Object>> ts = DeviceRoutes.rowsOf(s, r.s("macabonado"));
            if (ts.isEmpty()) return res(false, 1, "El equipo no existe.");
            if (r.i("tiempo") < 1 || r.i("tiempo") > 15) return res(false, 6, "El tiempo debe estar entre 1 y 15 minutos.");
            for (Map<String, Object> t : ts) t.put("c_tiemposirena", r.i("tiempo"));
            String mac = r.s("macabonado").toUpperCase();
            done(mac, "sincrotiemposirena", mac, "I", null);
            later(s, mac, () -> done(mac, "sincrotiemposirena", mac, "S", null));
            return res(true, 0, "OK", "id", mac);
        });
        on("POST", "/sirena/sincro", (r, s) -> {
            List<Map<String, Object>> ts = DeviceRoutes.rowsOf(s, r.s("macabonado"));
            if (ts.isEmpty()) return res(false, 1, "El equipo no existe.");
            String mac = r.s("macabonado").toUpperCase();
            boolean pair = Boolean.parseBoolean(r.s("accion"));
            boolean paired = Integer.valueOf(1).equals(ts.get(0).get("c_sirena"));
            if (!pair && !paired) {
                done(mac, "sincrosirena", mac, "X", "El equipo no tiene sirena inalámbrica.");
            } else {
                for (Map<String, Object> t : ts) t.put("c_sirena", pair ? 1 : 0);
                done(mac, "sincrosirena", mac, pair ? "E" : "I", null);
                later(s, mac, () -> done(mac, "sincrosirena", mac, "S", null));
            }
            return res(true, 0, "OK", "id", mac);
        });

        // advanced configuration: lists and updates
        String base = "/api/v1/configurador/avanzada/";
        for (String list : new String[]{"particiones", "notificaciones", "autoarmado", "autodesarmado"}) {
            on("POST", base + list + "/list", (r, s) -> team(s, r.i("idabonado")) == null ? res(false, 1, "El equipo no existe.")
                    : res(true, 0, "OK", "data", List.of(s.setting.config(r.i("idabonado")))));
        }
        on("PUT", base + "autodesarmado", (r, s) -> schedule(r, s, "autodesarmado"));
        on("PUT", base + "autoarmado", (r, s) -> schedule(r, s, "autoarmado"));
        on("PUT", base + "particiones", (r, s) -> config(r, s, "particiones", map("tiempoentrada1", r.i("tiempoentrada1"),
                "tiemposalida1", r.i("tiemposalida1"), "tiempoentrada2", r.i("tiempoentrada2"), "tiemposalida2", r.i("tiemposalida2"))));
        on("PUT", base + "notificaciones", (r, s) -> config(r, s, "notificaciones", map("reportesirena", r.i("reportesirena"),
                "reporteacbat", r.i("reporteacbat"), "reintentosms", r.i("reintentossms"), "reintentoethernet", r.i("reintentosethernet"))));
        on("PUT", base + "biparmdes", (r, s) -> config(r, s, "biparmadodesarmado", r.i("biparmdes")));
        on("PUT", base + "reporteparalelo", (r, s) -> config(r, s, "reporteparalelo", r.i("reporte")));
    }

    /** The one admin list of the devices (DeviceRoutes). */
    private static boolean admin(BackendState s, int idabonado, int idusuariosistema) {
        return DeviceRoutes.admins(s, String.valueOf(idabonado)).contains(idusuariosistema);
    }

    private static Object acciones(int idabonado, int idusuariosistema, BackendState s) {
        if (team(s, idabonado) == null) return result(0, 1, "El equipo no existe.");
        List<Map<String, Object>> out = new ArrayList<>();
        for (int k = 0; k < ACCIONES.length; k++) {
            out.add(map("c_idaccion", k + 1, "c_accion", ACCIONES[k], "c_onoff", s.setting.isOn(idabonado, idusuariosistema, String.valueOf(k + 1)) ? 1 : 0));
        }
        return result(1, 0, "OK", "data", out);
    }

    @SuppressWarnings("unchecked")
    private static Object schedule(Backend.Req r, BackendState s, String key) {
        if (team(s, r.i("idabonado")) == null) return res(false, 1, "El equipo no existe.");
        if (r.i("hora") > 23 || r.i("minuto") > 59) return res(false, 6, "La hora no es válida.");
        Map<String, Object> c = (Map<String, Object>) s.setting.config(r.i("idabonado")).get(key);
        c.put("particion" + (r.i("particion") + 1), map("check", r.i("check"), "hora", r.i("hora"), "minuto", r.i("minuto")));
        return res(true, 0, "OK", "id", proceso(s));
    }

    private static Object config(Backend.Req r, BackendState s, String key, Object value) {
        if (team(s, r.i("idabonado")) == null) return res(false, 1, "El equipo no existe.");
        s.setting.config(r.i("idabonado")).put(key, value);
        return res(true, 0, "OK", "id", proceso(s));
    }

    private static Map<String, Object> res(boolean success, int cod, String message, Object... kv) {
        Map<String, Object> m = map("success", success, "cod", cod, "message", message);
        m.putAll(map(kv));
        return m;
    }

    private static String proceso(BackendState s) {
        synchronized (s.setting) {
            return "P" + (s.setting.nextProceso++);
        }
    }

    static Map<String, Object> team(BackendState s, int idabonado) {
        for (List<Map<String, Object>> l : s.teams.values())
            for (Map<String, Object> t : l) if (String.valueOf(idabonado).equals(String.valueOf(t.get("c_idabonado")))) return t;
        return null;
    }

    private static Map<String, Object> teamByAbonadoPersona(BackendState s, String id) {
        for (List<Map<String, Object>> l : s.teams.values())
            for (Map<String, Object> t : l) if (String.valueOf(t.get("c_idabonadopersona")).equals(id)) return t;
        return null;
    }

    /** Writes a process state as the panel does: estadopeticion, cod and message (errors), more fields. */
    private static void done(String mac, String proc, String id, String estado, String message, Object... kv) {
        Map<String, Object> v = map("id", id, "estadopeticion", estado, "cod", message == null ? 0 : 1, "message", message);
        v.putAll(map(kv));
        fb("AlcomApp/" + mac.toUpperCase() + "/procesos/" + proc + "/" + id.toUpperCase(), v);
    }

    private static void fb(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    /** The panel's second answer comes a moment later (after the app started listening). */
    private static void later(BackendState s, String mac, Runnable r) {
        if (s.setting.silent.contains(mac.toUpperCase())) return;
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(PanelRoutes.PANEL_MS);
            } catch (InterruptedException ignored) {
            }
            r.run();
        });
        t.setDaemon(true);
        t.start();
    }
}
