/*
 * Registers HTTP routes that read and change the panel state held in BackendState, and answer with
 * plain maps; commands meant for the panel write an "I" status to the Firebase database at once,
 * then use one daemon scheduler thread to apply the change and write its result PANEL_MS later,
 * skipping that delayed step for MACs listed in mudos.
 */
package standins;

import com.google.firebase.database.FirebaseDatabase;

import standins.BackendState.Account;
import standins.PanelState.Alerta;
import standins.PanelState.Detalle;
import standins.PanelState.Grupo;
import standins.PanelState.Plano;
import standins.PanelState.Rol;
import standins.PanelState.Zona;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static standins.Backend.map;
import static standins.Backend.on;
import static standins.Backend.result;

/**
 * Backend stand-in endpoints of the smart panel: the user's role and actions on a device, the
 * security PIN, groups and their arm/disarm, restart, sensors (list, bypass, rename, add by code or RF
 * learning), floor plans and alerts. A command meant for a panel returns its process id; the panel then
 * answers, as it would, in the Firebase stand-in: procesos/{proc}/{id} ("I" at once, "S"/"E"/"X" a moment
 * later) and the new state (zonas/{nusec}, zonas/grupo{p}/sensor{n}, alarmas).
 */
final class PanelRoutes {

    /** The panel's answer comes this long after the command (the app listens meanwhile). */
    static final long PANEL_MS = 300;
    private static final ScheduledExecutorService PANEL = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "panel-standin");
        t.setDaemon(true);
        return t;
    });

    private PanelRoutes() {
    }

    /** A route other *Routes hold too: answered here for the panels seeded in PanelState, else left to them. */
    private static void seeded(String method, String path, Backend.Handler h) {
        on(method, path, (r, s) -> s.panel.grupos.stream().anyMatch(g -> g.idabonado == r.i("idabonado")) ? h.handle(r, s) : null);
    }

    static void add() {
        // role (generic per device: smart, wizard and Yanex panels)
        seeded("GET", "/ihagroy/obtener/usuario/administrador/{idabonado}/{idusuariosistema}", (r, s) -> {
            Account a = s.accountById(r.i("idusuariosistema"));
            if (a == null || mac(s, r.i("idabonado")) == null) return result(0, 1, "El equipo no existe.");
            Rol rol = s.panel.roles.get(r.i("idabonado") + "/" + a.idusuariosistema);
            boolean admin = rol == null || rol.admin;
            int admins = 0;
            for (Rol o : s.panel.roles.values()) if (o.admin) admins++;
            return result(1, 0, "OK", "idadmin", admin ? a.idusuariosistema : 0, "data", List.of(map("c_idabonadopermiso",
                    r.i("idabonado") * 10, "c_admin", admin ? 1 : 0, "c_totalusuario", s.panel.roles.size() + 1, "c_totaladmin", admins + 1)));
        });
        seeded("GET", "/ihagroy/usuario/accion/{idabonado}/{idusuariosistema}/{idmodelo}", (r, s) -> {
            Rol rol = s.panel.roles.get(r.i("idabonado") + "/" + r.i("idusuariosistema"));
            List<Object> data = new ArrayList<>();
            int k = 1;
            for (String name : PanelState.ACCIONES) {
                data.add(map("c_idaccion", k++, "c_accion", name, "c_onoff", rol == null ? 1 : rol.acciones.getOrDefault(name, 1)));
            }
            return result(1, 0, "OK", "data", data);
        });

        // groups: list, arm/disarm, restart, rename
        on("GET", "/grupozonas/listar/{idabonado}", (r, s) -> {
            List<Object> data = new ArrayList<>();
            for (Grupo g : new ArrayList<>(s.panel.grupos)) {
                if (g.idabonado != r.i("idabonado")) continue;
                Plano p = s.panel.plano(g.idabonado, g.idgrupozona);
                List<Object> detalle = new ArrayList<>();
                if (p != null) for (Detalle d : s.panel.detalles) if (d.idplano == p.idplano) {
                    Map<String, Object> bean = map(); // ItemDetallePlanoBean: the same fields without "c_"
                    detalle(s, d).forEach((k, v) -> bean.put(k.substring(2), v));
                    detalle.add(bean);
                }
                data.add(map("c_idgrupozona", g.idgrupozona, "c_idabonado", g.idabonado, "c_nusec", g.nusec, "c_nombre", g.nombre,
                        "c_descripcion", g.descripcion, "c_accion", g.accion, "c_cantidad", s.panel.zonas(g.idabonado, g.idgrupozona).size(),
                        "c_idplano", p == null ? 0 : p.idplano, "c_url", p == null ? "" : p.url, "c_alto", p == null ? "0" : p.alto,
                        "c_ancho", p == null ? "0" : p.ancho, "c_particion", g.particion, "detalle", detalle));
            }
            return result(1, 0, "OK", "data", data);
        });
        on("PUT", "/grupozonasv2/accion", (r, s) -> {
            Grupo g = s.panel.grupo(r.i("idgrupozona"));
            String accion = r.s("accion");
            if (g == null || g.idabonado != r.i("idabonado") || !("A".equals(accion) || "D".equals(accion)))
                return p2p(false, 1, "El grupo no existe.");
            String mac = r.s("macabonado").toUpperCase(), id = "GZ" + s.panel.id();
            Zona open = openZone(s, g, accion);
            proceso(s, mac, "grupozonaonoff", id, () -> {
                if (open != null) return map("estadopeticion", "S", "respuesta", 2, "message", "Zona abierta: " + open.nombre);
                arm(mac, g, accion);
                recordArm(s, r.i("idpersona"), g, accion);
                return map("estadopeticion", "S", "respuesta", 1);
            });
            return p2p(true, 0, "OK", "id", id);
        });
        on("PUT", "/ihagroy/grupozona/accion", (r, s) -> {
            Grupo g = s.panel.grupo(r.i("idgrupozona"));
            String mac = mac(s, r.i("idabonado"));
            if (g == null || mac == null || g.idabonado != r.i("idabonado")) return p2p(false, 1, "El grupo no existe.");
            String accion = r.i("accion") == 1 ? "A" : "D";
            Zona open = openZone(s, g, accion);
            if (open != null) return p2p(true, 45, "Zona abierta", "data", map("id", 0, "zone", open.numerozona, "timer", 0));
            if (!s.panel.mudos.contains(mac)) PANEL.schedule(() -> arm(mac, g, accion), PANEL_MS, TimeUnit.MILLISECONDS);
            recordArm(s, r.i("idpersona"), g, accion);
            return p2p(true, 0, "OK");
        });
        on("PUT", "/ihagroy/restartfire", (r, s) -> restart(s, "restartfire", r.i("idabonado"), "/" + r.i("nusecgrupozona")) ? p2p(true, 0, "OK", "id", "R" + s.panel.id())
                : p2p(false, 1, "El equipo no existe."));
        on("POST", "/reiniciar/equipo", (r, s) -> map("success", restart(s, "reiniciar", r.i("idabonado"), "")));
        on("POST", "/actualizarNombreGrupoZona", (r, s) -> {
            Grupo g = s.panel.grupo(r.i("idgrupozona"));
            if (g == null || g.idabonado != r.i("idabonado") || r.s("nombre") == null || r.s("nombre").trim().isEmpty())
                return map("success", 0);
            g.nombre = r.s("nombre");
            return map("success", 1);
        });

        // sensors: list, bypass, rename, add
        on("GET", "/listardetalle/grupozona_v2/{idabonado}/{idgrupozona}", (r, s) -> {
            List<Object> data = new ArrayList<>();
            for (Zona z : s.panel.zonas(r.i("idabonado"), r.i("idgrupozona"))) {
                data.add(map("c_idgrupozona", z.idgrupozona, "c_numerozona", z.numerozona, "c_nombre", z.nombre,
                        "c_idtipozona", z.idtipozona, "c_estadonombre", z.estado == 1 ? "Abierta" : "Cerrada", "c_idabonado", z.idabonado,
                        "c_anulable", z.estado, "c_icono", z.icono, "c_idabonadozona", z.idabonadozona, "c_particion", z.particion,
                        "c_address", z.address, "c_nombrealias", z.nombrealias, "c_imagenzona", "", "c_idcamaraip", 0));
            }
            return map("success", 1, "mensaje", "OK", "data", data);
        });
        on("PUT", "/app/zona/bypass", (r, s) -> {
            String mac = mac(s, r.i("idabonado"));
            Zona z = null;
            for (Zona o : s.panel.zonas(r.i("idabonado"), 0)) if (o.numerozona == r.i("numerozona")) z = o;
            if (mac == null || z == null) return p2p(false, 1, "La zona no existe.");
            z.estado = r.i("anulable") == 1 ? 2 : 0;
            PanelState.showZona(mac, z);
            return p2p(true, 0, "OK");
        });
        on("POST", "/zona/update", (r, s) -> {
            Zona z = s.panel.zona(r.i("idabonadozona"));
            if (z == null || z.idabonado != r.i("idabonado")) return p2p(false, 1, "La zona no existe.");
            String id = "Z" + s.panel.id();
            proceso(s, r.s("macabonado").toUpperCase(), "addzona", id, () -> {
                z.nombre = r.s("nombrezona");
                z.idtipozona = r.i("definicionzona");
                return map("estadopeticion", "S");
            });
            return p2p(true, 0, "OK", "id", id);
        });
        on("POST", "/actualizarNombreIconoZona_v2", (r, s) -> {
            Zona z = s.panel.zona(r.i("idabonadozona"));
            if (z == null || r.s("nombre") == null || r.s("nombre").trim().isEmpty()) return map("success", 0);
            z.nombre = r.s("nombre");
            z.icono = r.i("icono");
            return map("success", 1);
        });
        on("POST", "/zona/sensor", (r, s) -> {
            String mac = r.s("macabonado").toUpperCase(), id = "SZ" + s.panel.id();
            if (!Boolean.parseBoolean(r.s("accion"))) return p2p(true, 0, "OK", "id", id);
            // the panel listens ("E") for a sensor's RF signal and then reports its code
            FirebaseDatabase.getInstance().getReference(path(mac, "sensorzona", id)).setValue(map("estadopeticion", "E"));
            proceso(s, mac, "sensorzona", id, () -> map("estadopeticion", "S", "address", "RF" + Integer.toHexString(0x10000 + s.panel.id()).toUpperCase()));
            return p2p(true, 0, "OK", "id", id);
        });
        on("POST", "/zona/add", (r, s) -> {
            Grupo g = s.panel.grupo(r.i("idgrupozona"));
            String mac = r.s("macabonado").toUpperCase(), address = r.s("addresszona"), id = "AZ" + s.panel.id();
            if (g == null || g.idabonado != r.i("idabonado")) return p2p(false, 1, "El grupo no existe.");
            boolean taken = false;
            for (Zona z : s.panel.zonas(g.idabonado, 0)) taken |= z.address.equalsIgnoreCase(address);
            boolean used = taken;
            proceso(s, mac, "addzona", id, () -> {
                if (used) return map("estadopeticion", "X", "cod", 2, "message", "El sensor ya está registrado.");
                s.panel.addZona(mac, g, r.s("nombrezona"), address).idtipozona = r.i("definicionzona");
                return map("estadopeticion", "S");
            });
            return p2p(true, 0, "OK", "id", id);
        });

        // floor plans
        seeded("GET", "/ihagroy/plano/obtener/{idabonado}/{idgrupozona}", (r, s) -> {
            Plano p = s.panel.plano(r.i("idabonado"), r.i("idgrupozona"));
            List<Object> data = new ArrayList<>();
            if (p != null) for (Detalle d : s.panel.detalles) {
                if (d.idplano != p.idplano) continue;
                Map<String, Object> row = detalle(s, d);
                row.putAll(map("c_idplano", p.idplano, "c_idabonado", p.idabonado, "c_idgrupozona", p.idgrupozona,
                        "c_macabonado", mac(s, p.idabonado), "c_url", p.url, "c_alto", p.alto, "c_ancho", p.ancho));
                data.add(row);
            }
            return map("success", p == null ? 0 : 1, "mensaje", p == null ? "El grupo no tiene plano." : "OK", "data", data);
        });
        on("GET", "/ihagroy/sensores/obtener/{idabonado}/{idgrupozona}", (r, s) -> {
            List<Object> data = new ArrayList<>();
            for (Zona z : s.panel.zonas(r.i("idabonado"), r.i("idgrupozona"))) {
                data.add(map("c_idabonadozona", z.idabonadozona, "c_nombresensor", z.nombre, "c_aliassensor", z.nombrealias,
                        "c_funcionsensor", z.nombrealias, "c_idtipozona", z.idtipozona, "c_icono", z.icono, "c_numerozona", z.numerozona));
            }
            return map("success", 1, "mensaje", "OK", "data", data);
        });
        on("POST", "/ihagroy/plano/crear", (r, s) -> {
            if (mac(s, r.i("idabonado")) == null || s.panel.grupo(r.i("idgrupozona")) == null) return result(0, 1, "El grupo no existe.");
            if (s.panel.plano(r.i("idabonado"), r.i("idgrupozona")) != null) return result(0, 2, "El grupo ya tiene un plano.");
            Plano p = new Plano();
            p.idplano = s.panel.id();
            p.idabonado = r.i("idabonado");
            p.idgrupozona = r.i("idgrupozona");
            p.idusuariosistema = r.i("idusuariosistema");
            p.url = r.s("url");
            p.alto = r.s("alto");
            p.ancho = r.s("ancho");
            s.panel.planos.add(p);
            place(s, p.idplano, ((Map<?, ?>) r.json).get("plano"));
            return result(1, 0, "OK", "data", List.of(map("c_idplano", p.idplano)));
        });
        on("POST", "/ihagroy/detalleplano/crear", (r, s) -> {
            boolean found = false;
            for (Plano p : s.panel.planos) found |= p.idplano == r.i("idplano");
            if (!found) return result(0, 1, "El plano no existe.");
            place(s, r.i("idplano"), ((Map<?, ?>) r.json).get("sensores"));
            return result(1, 0, "OK");
        });
        on("PUT", "/ihagroy/detalleplano/eliminar", (r, s) ->
                map("success", s.panel.detalles.removeIf(d -> d.iddetalleplano == r.i("iddetalleplano")) ? 1 : 0));
        on("PUT", "/ihagroy/plano/eliminar", (r, s) -> {
            Plano p = s.panel.plano(r.i("idabonado"), r.i("idgrupozona"));
            // the plan of the group; a plan id, when sent (a sensor placed in this session carries none), must match
            if (p == null || (r.i("idplano") != 0 && p.idplano != r.i("idplano"))) return map("success", 0, "mensaje", "El plano no existe.");
            s.panel.planos.remove(p);
            s.panel.detalles.removeIf(d -> d.idplano == p.idplano);
            return map("success", 1, "mensaje", "OK");
        });

        // alerts
        on("POST", "/registrar/alarmasindetalle", (r, s) -> {
            String mac = mac(s, r.i("idabonado"));
            if (mac == null) return map("bEstado", "false", "vMensaje", "El equipo no existe.");
            Alerta a = new Alerta();
            a.idabonadomensaje = s.panel.id();
            a.idabonado = r.i("idabonado");
            a.idabonadopersona = r.i("idabonadopersona");
            a.comando = r.i("picmd");
            a.tema = r.s("tema");
            a.nombre = r.s("nombre");
            a.apellido = r.s("apellido");
            a.body = r.s("body");
            s.panel.alertas.add(a);
            // the event the history lists is the alert itself (its detail follows under the same id)
            Map<String, Object> e = s.menu.record(s, 0, a.idabonadopersona, a.idabonado, a.comando, a.body);
            if (e != null) a.idabonadomensaje = Integer.parseInt((String) e.get("idabonadomensaje"));
            alarmas(mac, 1);
            return map("bEstado", "true", "vMensaje", "Alerta registrada", "IdAboMensaje", String.valueOf(a.idabonadomensaje));
        });
        on("POST", "/registrar/detallealarma", (r, s) -> {
            for (Alerta a : s.panel.alertas) {
                if (a.idabonadomensaje != r.i("idabonadomensaje")) continue;
                a.mensaje = r.s("movil_mensaje");
                a.foto = r.s("movil_foto");
                a.audio = r.s("movil_audio");
                a.video = r.s("movil_video");
                for (Map<String, Object> e : s.menu.events) if (e.get("idabonadomensaje").equals(String.valueOf(a.idabonadomensaje)))
                    e.putAll(map("movil_mensaje", a.mensaje, "movil_foto", a.foto, "movil_audio", a.audio, "movil_video", a.video));
                return map("success", 1);
            }
            return map("success", 0);
        });
        // a zone alarm, as the panel (macabonado) reports it: the zone opens, its group's alarm shows live and the
        // event is recorded for the persons of the device (the reports' zone tab)
        on("POST", "/panel/zona/alarma", (r, s) -> {
            String mac = String.valueOf(r.s("macabonado")).toUpperCase();
            List<Map<String, Object>> rows = DeviceRoutes.rowsOf(s, mac);
            Map<String, Object> team = rows.isEmpty() ? null : rows.get(rows.size() - 1);
            Zona z = null;
            if (team != null) for (Zona o : s.panel.zonas(Integer.parseInt(String.valueOf(team.get("c_idabonado"))), 0)) if (o.numerozona == r.i("numerozona")) z = o;
            if (z == null) return result(0, 1, "La zona no existe.");
            z.estado = 1;
            PanelState.showZona(mac, z);
            FirebaseDatabase.getInstance().getReference("AlcomApp/" + mac + "/alarmas/grupozona" + z.particion).setValue(1);
            Map<String, Object> e = s.menu.addEvent(team, 0, String.valueOf(team.get("c_alias")), 81, "Intrusión: " + z.nombre, z.idabonadozona, MenuState.now());
            return result(1, 0, "OK", "idabonadomensaje", e.get("idabonadomensaje"));
        });
        on("POST", "/alerta/desactivar", (r, s) -> {
            int n = 0;
            for (Alerta a : s.panel.alertas) if (a.idabonado == r.i("idabonado") && a.activa) {
                a.activa = false;
                n++;
            }
            if (n == 0) return p2p(false, 1, "No hay alertas activas en el equipo.");
            alarmas(r.s("macabonado").toUpperCase(), 0);
            return p2p(true, 0, "OK", "id", String.valueOf(n));
        });
    }

    /** The wrapper of the responses whose success is a boolean (ResultadoP2PResponse and the like). */
    private static Map<String, Object> p2p(boolean success, int cod, String message, Object... kv) {
        Map<String, Object> m = map("success", success, "cod", cod, "message", message);
        m.putAll(map(kv));
        return m;
    }

    /** The device's MAC (upper case) from the persons' device rows, or null. */
    static String mac(BackendState s, int idabonado) {
        for (List<Map<String, Object>> rows : s.teams.values())
            for (Map<String, Object> row : rows)
                if (String.valueOf(idabonado).equals(String.valueOf(row.get("c_idabonado"))))
                    return String.valueOf(row.get("c_macabonado")).toUpperCase();
        return null;
    }

    /** A zone of the group left open, which keeps the group from arming; null when disarming or all are closed. */
    private static Zona openZone(BackendState s, Grupo g, String accion) {
        if (!"A".equals(accion)) return null;
        for (Zona z : s.panel.zonas(g.idabonado, g.idgrupozona)) if (z.estado == 1) return z;
        return null;
    }

    private static void arm(String mac, Grupo g, String accion) {
        g.accion = accion;
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + mac + "/zonas/" + g.nusec).setValue(accion);
    }

    private static boolean restart(BackendState s, String command, int idabonado, String grupo) {
        if (mac(s, idabonado) == null) return false;
        s.panel.reinicios.add(command + "/" + idabonado + grupo);
        return true;
    }

    private static void alarmas(String mac, int alerta) {
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + mac + "/alarmas")
                .setValue(map("alerta", alerta, "grupozona1", 0, "grupozona2", 0));
    }

    private static String path(String mac, String proc, String id) {
        return "AlcomApp/" + mac + "/procesos/" + proc + "/" + id;
    }

    /** The panel takes the command ("I") and a moment later applies it and writes its result (unless it is silent). */
    private static void proceso(BackendState s, String mac, String proc, String id, java.util.function.Supplier<Map<String, Object>> work) {
        if (!"sensorzona".equals(proc)) FirebaseDatabase.getInstance().getReference(path(mac, proc, id)).setValue(map("estadopeticion", "I"));
        if (s.panel.mudos.contains(mac)) return;
        PANEL.schedule(() -> {
            Map<String, Object> out;
            synchronized (s) {
                out = work.get();
            }
            FirebaseDatabase.getInstance().getReference(path(mac, proc, id)).setValue(out);
        }, PANEL_MS, TimeUnit.MILLISECONDS);
    }

    /** Places (or moves) the listed sensors {posicionx, posiciony, icono, idabonadozona} on the plan. */
    private static void place(BackendState s, int idplano, Object list) {
        if (!(list instanceof List)) return;
        for (Object o : (List<?>) list) {
            Map<?, ?> m = (Map<?, ?>) o;
            int zona = ((Number) m.get("idabonadozona")).intValue();
            s.panel.detalles.removeIf(d -> d.idplano == idplano && d.idabonadozona == zona);
            Detalle d = new Detalle();
            d.iddetalleplano = s.panel.id();
            d.idplano = idplano;
            d.idabonadozona = zona;
            d.icono = m.get("icono") == null ? 0 : ((Number) m.get("icono")).intValue();
            d.posicionx = String.valueOf(m.get("posicionx"));
            d.posiciony = String.valueOf(m.get("posiciony"));
            s.panel.detalles.add(d);
        }
    }

    /** A placed sensor with its zone (c_ fields of getDetallePlano and of a group's "detalle"). */
    private static Map<String, Object> detalle(BackendState s, Detalle d) {
        Zona z = s.panel.zona(d.idabonadozona);
        Grupo g = z == null ? null : s.panel.grupo(z.idgrupozona);
        return map("c_iddetalleplano", d.iddetalleplano, "c_idabonadozona", d.idabonadozona, "c_posicionx", d.posicionx,
                "c_posiciony", d.posiciony, "c_icono", d.icono, "c_nombrezona", z == null ? "" : z.nombre,
                "c_nombrealias", z == null ? "" : z.nombrealias, "c_funcionsensor", z == null ? "" : z.nombrealias,
                "c_numerozona", z == null ? 0 : z.numerozona, "c_particion", z == null ? 0 : z.particion,
                "c_nusec", g == null ? 0 : g.nusec, "c_idtipozona", z == null ? 0 : z.idtipozona,
                "c_idgrupozona", g == null ? 0 : g.idgrupozona);
    }

    /** An arm or disarm of a group, in the person's history and the device's reports. */
    private static void recordArm(BackendState s, int idpersona, Grupo g, String accion) {
        s.menu.record(s, idpersona, 0, g.idabonado, "A".equals(accion) ? 71 : 72, ("A".equals(accion) ? "Armado: " : "Desarmado: ") + g.nombre);
    }
}
