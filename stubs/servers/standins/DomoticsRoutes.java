package standins;

import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standins.Backend.map;
import static standins.Backend.on;

/**
 * Backend stand-in endpoints of the domotics tab (A1): all outputs of all the person's devices, and switching
 * output n of a device, which the panel reports in the Firebase stand-in (AlcomApp/{MAC}/salidas/{n}).
 */
public final class DomoticsRoutes {

    /** An output (salida) of a device, by the device's MAC. */
    public static final class Output {
        public int idabonadosalida, numerosalida, icono;
        public String macabonado, nombre;
    }

    /** The devices' outputs (held by BackendState.outputs). */
    public static final class Outputs {
        public final List<Output> list = new ArrayList<>();
        private int next = 700;

        /** Adds output n of a device, off, as its panel reports it in Firebase. */
        public synchronized Output add(String mac, int n, String nombre) {
            Output o = new Output();
            o.idabonadosalida = next++;
            o.macabonado = mac.toUpperCase();
            o.numerosalida = n;
            o.nombre = nombre;
            list.add(o);
            state(o, 0);
            return o;
        }

        synchronized Output find(String mac, int idabonadosalida) {
            for (Output o : list) if (o.idabonadosalida == idabonadosalida && o.macabonado.equalsIgnoreCase(mac)) return o;
            return null;
        }
    }

    private static int nextProcess = 1;

    private DomoticsRoutes() {
    }

    static void add() {
        on("GET", "/wizard/listardomotica/{idpersona}", (r, s) -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> team : s.teams(r.i("idpersona"))) {
                for (Output o : s.outputs.list) {
                    if (!o.macabonado.equalsIgnoreCase(String.valueOf(team.get("c_macabonado")))) continue;
                    data.add(map("c_idabonado", Integer.valueOf(String.valueOf(team.get("c_idabonado"))),
                            "c_idmodelo", team.get("c_idmodelo"), "c_idmodo", team.get("c_idmodo"), "c_macabonado", o.macabonado,
                            "c_numerosalida", o.numerosalida, "c_alias", team.get("c_alias"), "c_icono", o.icono,
                            "c_idabonadosalida", o.idabonadosalida, "c_nombre", o.nombre));
                }
            }
            return map("success", 1, "data", data);
        });
        // switches output n of a device: the panel sets it and reports the new state
        on("PUT", "/ihagroy/update/accion/salida", (r, s) -> {
            Output o = s.outputs.find(r.s("macabonado"), r.i("idabonadosalida"));
            if (o == null) return map("success", false, "cod", 1, "message", "La salida no existe.");
            state(o, r.i("estadosalida"));
            return map("success", true, "cod", 0, "message", "OK", "id", String.valueOf(nextProcess++));
        });
    }

    private static void state(Output o, int estado) {
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + o.macabonado + "/salidas/" + o.numerosalida).setValue(estado);
    }
}
