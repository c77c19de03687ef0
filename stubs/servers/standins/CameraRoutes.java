/*
 * add registers every handler through Backend.on, and each handler reads the request through r and
 * the shared state through s. The shared routes return null when the panel has no cameras or
 * guests in this state, which leaves the answer to the other route sets. State.add numbers cameras
 * upward from 700 and gives XVR devices four channels. It records the serial in known without
 * replacing a provider already stored there. The abonado/camara/registrar route then overwrites
 * the channel with the request's value. Provider-1 cameras are appended to
 * BitdogInterface.getDevices() unless a device with the same id is already listed.
 */
package standins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standins.Backend.map;
import static standins.Backend.on;
import static standins.Backend.result;

/**
 * Backend stand-in endpoints of the camera screens (MethodWs): the cameras of a person and of a panel, a camera's
 * permissions, rename, remove, add (with the registry of known serials; a vendor-1 device added reports itself to the
 * camera SDK stand-in with its channels, as the seeded ones do). The camera subscriptions (category 1)
 * are the payment backend's (PayRoutes). State in CameraRoutes.State (BackendState.cameras).
 */
public final class CameraRoutes {

    /** A camera on a panel (one row per panel it is on). */
    public static final class Cam {
        public int idcamaraip, idabonado, idusuariosistema, channel = 1, proveedor = 1;
        public String codigo, nombre, descripcion = "", usuario = "admin", clave = "", devicetype = "IPC_0", email = "";
    }

    /** The cameras' state. */
    public static final class State {
        public final List<Cam> cams = new ArrayList<>();
        /** Serials the backend knows, with their provider (1 or 5). */
        public final Map<String, Integer> known = new LinkedHashMap<>();
        /** Role on a panel by "idabonado/idusuariosistema": the idadmin of the panel, or absent = admin of it. */
        public final Map<String, Integer> guests = new HashMap<>();
        /** A guest's actions on a panel by "idabonado/idusuariosistema": name -> onoff. */
        public final Map<String, Map<String, Integer>> actions = new HashMap<>();
        /** Cameras a guest may not view, as "idusuariosistema/idcamaraip". */
        public final List<String> hidden = new ArrayList<>();
        private int nextCam = 700;

        public synchronized Cam add(int idabonado, int idusuariosistema, String codigo, String nombre, int proveedor, String devicetype) {
            Cam c = new Cam();
            c.idcamaraip = nextCam++;
            c.idabonado = idabonado;
            c.idusuariosistema = idusuariosistema;
            c.codigo = codigo;
            c.nombre = nombre;
            c.proveedor = proveedor;
            c.devicetype = devicetype;
            c.channel = "XVR".equals(devicetype) ? 4 : 1;
            known.putIfAbsent(codigo, proveedor);
            cams.add(c);
            return c;
        }

        synchronized boolean holds(int idabonado) {
            for (Cam c : cams) if (c.idabonado == idabonado) return true;
            for (String k : guests.keySet()) if (k.startsWith(idabonado + "/")) return true;
            return false;
        }

        Cam cam(int idcamaraip) {
            for (Cam c : cams) if (c.idcamaraip == idcamaraip) return c;
            return null;
        }
    }

    private CameraRoutes() {
    }

    /** A route other *Routes hold too (roles): answered here for a panel with cameras or guests in this state, else left to them. */
    private static void shared(String method, String path, Backend.Handler h) {
        on(method, path, (r, s) -> s.cameras.holds(r.i("idabonado")) ? h.handle(r, s) : null);
    }

    static void add() {
        on("GET", "/ihagroy/usuario/camaras/{idpersona}/{idapp}", (r, s) -> {
            BackendState.Account a = s.accountByPersona(r.i("idpersona"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> team : s.teams(r.i("idpersona"))) {
                int idabonado = Integer.parseInt(String.valueOf(team.get("c_idabonado")));
                for (Cam c : s.cameras.cams) if (c.idabonado == idabonado) out.add(row(c, team.get("c_idmodelo")));
            }
            return a == null ? result(0, 1, "La persona no existe.") : result(1, 0, "OK", "camara", out);
        });
        on("GET", "/ihagroy/abonado/camaras/{idabonado}/{idusuariosistema}", (r, s) -> {
            List<Object> out = new ArrayList<>();
            for (Cam c : s.cameras.cams) if (c.idabonado == r.i("idabonado")) out.add(row(c, null));
            return result(1, 0, "OK", "camara", out);
        });
        shared("GET", "/ihagroy/usuario/camara/permisos/obtener/{idusuariosistema}/{idabonado}", (r, s) -> {
            List<Object> out = new ArrayList<>();
            for (Cam c : s.cameras.cams) {
                if (c.idabonado != r.i("idabonado")) continue;
                boolean off = s.cameras.hidden.contains(r.i("idusuariosistema") + "/" + c.idcamaraip);
                out.add(map("c_idcamaraip", c.idcamaraip, "c_codigocamara", c.codigo, "c_nombre", c.nombre,
                        "c_descripcion", c.descripcion, "c_onoff", off ? 0 : 1));
            }
            return result(1, 0, "OK", "data", out);
        });
        on("PUT", "/ihagroy/editar/camara", (r, s) -> {
            Cam c = s.cameras.cam(r.i("idcamaraip"));
            if (c == null) return result(0, 3, "La cámara no existe.");
            c.nombre = r.s("nombre");
            c.descripcion = r.s("descripcion");
            return result(1, 0, "Cámara actualizada", "camara", List.of(row(c, null)));
        });
        on("POST", "/ihagroy/eliminar/camara", (r, s) -> {
            Cam c = s.cameras.cam(r.i("idcamaraip"));
            boolean ok = c != null && c.codigo.equalsIgnoreCase(r.s("codigo_camara"));
            if (ok) s.cameras.cams.remove(c);
            return map("c_succes", ok ? 1 : 0, "c_messages", ok ? "Cámara eliminada" : "La cámara no existe.");
        });
        on("GET", "/ihagroy/obtener/camara/totaluser/{codigocamara}", (r, s) -> {
            int n = 0;
            for (Cam c : s.cameras.cams) if (c.codigo.equalsIgnoreCase(r.s("codigocamara"))) n++;
            return result(1, 0, "OK", "data", n);
        });

        // add
        on("GET", "/aliapp/obtenercamarav2/{serialnumber}", (r, s) -> {
            Integer p = s.cameras.known.get(r.s("serialnumber"));
            if (p == null) return map("success", 0, "message", "La cámara no existe.");
            return map("success", 1, "message", "OK", "camara", map("c_idproveedorcamara", String.valueOf(p),
                    "c_serialcamara", r.s("serialnumber"), "c_url_conect", ""));
        });
        on("POST", "/ihagroy/camara/registrar", (r, s) -> {
            if (s.cameras.known.containsKey(r.s("codigo"))) return map("c_success", 0, "cod", 6, "message", "La cámara ya existe.");
            s.cameras.known.put(r.s("codigo"), r.i("proveedor"));
            return map("c_success", 1, "c_message", "Cámara registrada");
        });
        on("POST", "/ihagroy/abonado/camara/registrar", (r, s) -> {
            for (Cam c : s.cameras.cams) {
                if (c.idabonado == r.i("idabonado") && c.codigo.equalsIgnoreCase(r.s("codigo_camara")))
                    return map("c_success", 0, "cod", 6, "message", "La cámara ya está en el equipo.");
            }
            Cam c = s.cameras.add(r.i("idabonado"), r.i("idusuariosistema"), r.s("codigo_camara"), r.s("nombrecamara"),
                    r.i("proveedor"), r.s("devicetype"));
            c.channel = r.i("channel");
            c.descripcion = r.s("descripcion");
            c.usuario = r.s("usuario");
            c.clave = r.s("clave");
            c.email = r.s("email");
            if (c.proveedor == 1) report(c);
            return map("c_success", 1, "c_message", "Cámara agregada", "c_idcamaraip", String.valueOf(c.idcamaraip));
        });

        // role on a panel (minimal; the panel routes own it)
        shared("GET", "ihagroy/obtener/usuario/administrador/{idabonado}/{idusuariosistema}", (r, s) -> {
            Integer idadmin = s.cameras.guests.get(r.s("idabonado") + "/" + r.s("idusuariosistema"));
            int admin = idadmin == null ? 1 : 0;
            return result(1, 0, "OK", "idadmin", admin == 1 ? r.i("idusuariosistema") : idadmin,
                    "data", List.of(map("c_idabonadopermiso", 1, "c_admin", admin, "c_totalusuario", 1, "c_totaladmin", 1)));
        });
        shared("GET", "ihagroy/usuario/accion/{idabonado}/{idusuariosistema}/{idmodelo}", (r, s) -> {
            List<Object> out = new ArrayList<>();
            Map<String, Integer> acts = s.cameras.actions.getOrDefault(r.s("idabonado") + "/" + r.s("idusuariosistema"), Map.of());
            int n = 1;
            for (Map.Entry<String, Integer> e : acts.entrySet()) out.add(map("c_idaccion", n++, "c_accion", e.getKey(), "c_onoff", e.getValue()));
            return result(1, 0, "OK", "data", out);
        });
    }

    /** A vendor-1 device the SDK does not reach yet reports itself to it (the camera SDK stand-in), with its type and channels. */
    static void report(Cam c) {
        for (com.gzch.lsplat.work.mode.EqupInfo d : com.pellarel.lsapc.lsacore.BitdogInterface.getDevices()) if (c.codigo.equals(d.getEqupId())) return;
        try {
            com.pellarel.lsapc.lsacore.BitdogInterface.getDevices().add(com.gzch.lsplat.work.mode.EqupInfo.parse(new org.json.JSONObject()
                    .put("device_id", c.codigo).put("device_type", c.devicetype).put("channel_sum", c.channel)));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> row(Cam c, Object idmodelo) {
        return map("c_idcamaraip", String.valueOf(c.idcamaraip), "c_codigocamara", c.codigo, "c_nombrecamara", c.nombre,
                "c_descripcion", c.descripcion, "c_usuario", c.usuario, "c_clave", c.clave, "c_email", c.email,
                "c_devicetype", c.devicetype, "c_channel", c.channel, "c_idproveedorcamara", c.proveedor, "c_url_conect", "",
                "c_idusuariosistema", c.idusuariosistema, "c_idabonado", c.idabonado, "c_idmodelo", idmodelo,
                "c_estado_registro", 1, "c_predeterminado", 0);
    }
}
