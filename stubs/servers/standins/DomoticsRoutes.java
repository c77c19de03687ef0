package standins;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standins.Backend.map;
import static standins.Backend.on;

/**
 * Backend stand-in endpoint of the domotics tab: all outputs of all the person's devices, from the one store
 * of outputs (SettingRoutes.State.salidas, which the wizard's outputs fill too). Switching an output is answered by
 * the routes of its device (WizardRoutes, SettingRoutes).
 */
public final class DomoticsRoutes {

    private DomoticsRoutes() {
    }

    static void add() {
        on("GET", "/wizard/listardomotica/{idpersona}", (r, s) -> {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> team : s.teams(r.i("idpersona"))) {
                int idabonado = Integer.parseInt(String.valueOf(team.get("c_idabonado")));
                List<Map<String, Object>> outputs = List.of(22, 27, 28).contains(((Number) team.get("c_idmodelo")).intValue())
                        ? WizardRoutes.outputs(s, idabonado) : s.setting.salidas.getOrDefault(idabonado, List.of());
                for (Map<String, Object> o : outputs) {
                    data.add(map("c_idabonado", idabonado, "c_idmodelo", team.get("c_idmodelo"), "c_idmodo", team.get("c_idmodo"),
                            "c_macabonado", String.valueOf(team.get("c_macabonado")).toUpperCase(), "c_numerosalida", o.get("c_numerosalida"),
                            "c_alias", team.get("c_alias"), "c_icono", o.get("c_icono"), "c_idabonadosalida", o.get("c_idabonadosalida"),
                            "c_nombre", o.get("c_nombre")));
                }
            }
            return map("success", 1, "data", data);
        });
    }
}
