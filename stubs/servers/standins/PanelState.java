package standins;

import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State of the smart panels behind the backend stand-in (PanelRoutes): per device its groups (partitions)
 * with their zones (sensors), floor plans, the users' roles and actions, and the alerts sent. What a panel
 * shows live (zonas/{nusec}, zonas/grupo{p}/sensor{n}) is written to the Firebase stand-in as the panel would.
 */
public class PanelState {

    /** A group (partition): accion "A" armed, "D" disarmed. */
    public static class Grupo {
        public int idgrupozona, idabonado, nusec, particion;
        public String nombre, descripcion = "", accion = "D";
    }

    /** A zone (sensor). estado as the panel reports it: 0 closed, 1 open, 2/3 bypassed, 4 trouble. */
    public static class Zona {
        public int idabonadozona, idabonado, idgrupozona, numerozona, particion, idtipozona = 3, icono = 1, estado;
        public String nombre, address = "", nombrealias = "Movimiento";
    }

    public static class Plano {
        public int idplano, idabonado, idgrupozona, idusuariosistema;
        public String url, alto, ancho;
    }

    /** A sensor placed on a plan. */
    public static class Detalle {
        public int iddetalleplano, idplano, idabonadozona, icono;
        public String posicionx, posiciony;
    }

    /** A user's role on a device; actions by name with onoff (0 = not allowed). */
    public static class Rol {
        public boolean admin;
        public final Map<String, Integer> acciones = new LinkedHashMap<>();
    }

    public static class Alerta {
        public int idabonadomensaje, idabonado, idabonadopersona, comando;
        public boolean activa = true;
        public String tema, nombre, apellido, body, mensaje = "", foto = "", audio = "", video = "";
    }

    /** The actions a user who is not admin may be granted (getActionUser). */
    public static final String[] ACCIONES = {"ARMAR DESARMAR", "EDITAR NOMBRE GRUPO", "AGREGAR SENSOR", "EDITAR SENSOR",
            "ANULAR SENSOR", "AGREGAR PLANO", "EDITAR PLANO", "ENVIAR ALERTA", "DESACTIVAR ALERTA", "ACCIONAR SALIDA",
            "AGREGAR SALIDA", "EDITAR SALIDA", "EDITAR DATOS EQUIPO"};

    public final List<Grupo> grupos = new ArrayList<>();
    public final List<Zona> zonas = new ArrayList<>();
    public final List<Plano> planos = new ArrayList<>();
    public final List<Detalle> detalles = new ArrayList<>();
    public final List<Alerta> alertas = new ArrayList<>();
    /** Roles by "idabonado/idusuariosistema"; none = the device's admin. */
    public final Map<String, Rol> roles = new LinkedHashMap<>();
    /** Restarts asked, as "restartfire/{idabonado}/{nusec of the group}" or "reiniciar/{idabonado}". */
    public final List<String> reinicios = new ArrayList<>();
    /** MACs of panels that take commands but never answer them (their process stays "I"). */
    public final Set<String> mudos = new HashSet<>();
    int nextId = 1;

    synchronized int id() {
        return nextId++;
    }

    public synchronized Grupo grupo(int idgrupozona) {
        for (Grupo g : grupos) if (g.idgrupozona == idgrupozona) return g;
        return null;
    }

    public synchronized Zona zona(int idabonadozona) {
        for (Zona z : zonas) if (z.idabonadozona == idabonadozona) return z;
        return null;
    }

    public synchronized List<Zona> zonas(int idabonado, int idgrupozona) {
        List<Zona> out = new ArrayList<>();
        for (Zona z : zonas) if (z.idabonado == idabonado && (idgrupozona == 0 || z.idgrupozona == idgrupozona)) out.add(z);
        return out;
    }

    public synchronized Plano plano(int idabonado, int idgrupozona) {
        for (Plano p : planos) if (p.idabonado == idabonado && p.idgrupozona == idgrupozona) return p;
        return null;
    }

    /**
     * Seeds a smart panel for a device row (Fixtures.device): two groups "Grupo 1" / "Grupo 2" (nusec and partition
     * 1 and 2), each with two closed sensors, disarmed, shown live in the Firebase stand-in. Returns the state.
     */
    public static PanelState seed(Map<String, Object> team) {
        return seed(team, "Grupo 1", "Grupo 2");
    }

    /** As seed(team), with a group of each name (nusec and partition 1, 2, ...). */
    public static PanelState seed(Map<String, Object> team, String... nombres) {
        PanelState s = Backend.state().panel;
        int idabonado = Integer.parseInt(String.valueOf(team.get("c_idabonado")));
        String mac = String.valueOf(team.get("c_macabonado")).toUpperCase();
        for (int n = 1; n <= nombres.length; n++) {
            Grupo g = new Grupo();
            g.idgrupozona = s.id();
            g.idabonado = idabonado;
            g.nusec = n;
            g.particion = n;
            g.nombre = nombres[n - 1];
            s.grupos.add(g);
            FirebaseDatabase.getInstance().getReference("AlcomApp/" + mac + "/zonas/" + n).setValue("D");
            for (int k = 1; k <= 2; k++) s.addZona(mac, g, "Sensor " + (2 * n - 2 + k), "S" + mac + (2 * n - 2 + k));
        }
        return s;
    }

    /** Gives the device's first group a floor plan (the image at url, 600 x 800) with the group's sensors placed on it. */
    public synchronized PanelState plan(int idabonado, String url) {
        Plano p = new Plano();
        p.idplano = id();
        p.idabonado = idabonado;
        p.url = url;
        p.alto = "800";
        p.ancho = "600";
        for (Grupo g : grupos) if (g.idabonado == idabonado && p.idgrupozona == 0) p.idgrupozona = g.idgrupozona;
        planos.add(p);
        for (Zona z : zonas(idabonado, p.idgrupozona)) {
            Detalle d = new Detalle();
            d.iddetalleplano = id();
            d.idplano = p.idplano;
            d.idabonadozona = z.idabonadozona;
            d.icono = z.icono;
            d.posicionx = String.valueOf(250 * z.numerozona - 150);
            d.posiciony = String.valueOf(150 * z.numerozona);
            detalles.add(d);
        }
        return this;
    }

    /** Makes the user a non-admin of the device with every action allowed except the given ones. */
    public static void role(int idabonado, int idusuariosistema, String... denied) {
        Rol r = new Rol();
        for (String a : ACCIONES) r.acciones.put(a, 1);
        for (String a : denied) r.acciones.put(a, 0);
        Backend.state().panel.roles.put(idabonado + "/" + idusuariosistema, r);
    }

    /** Adds a closed zone to the group with the next free zone number of the device and shows it live. */
    synchronized Zona addZona(String mac, Grupo g, String nombre, String address) {
        Zona z = new Zona();
        z.idabonadozona = id();
        z.idabonado = g.idabonado;
        z.idgrupozona = g.idgrupozona;
        z.particion = g.particion;
        z.nombre = nombre;
        z.address = address;
        for (Zona o : zonas) if (o.idabonado == g.idabonado) z.numerozona = Math.max(z.numerozona, o.numerozona);
        z.numerozona++;
        zonas.add(z);
        showZona(mac, z);
        return z;
    }

    static void showZona(String mac, Zona z) {
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + mac + "/zonas/grupo" + z.particion + "/sensor" + z.numerozona)
                .setValue(z.estado);
    }
}
