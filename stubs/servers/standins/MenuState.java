package standins;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in state of the menu screens (BackendState.menu): suggestions received, the event log of the
 * devices (alerts sent by a person and device reports), and the plan items an event points at (its sensor is
 * the panel's zone, PanelState).
 */
public class MenuState {

    /** Suggestions received (idusuariosistema, usuario, movil, mensaje, valoracion). */
    public final List<Map<String, Object>> suggestions = new ArrayList<>();
    /** Events in the NotificacionAbonadoResponse.Messages shape plus idpersona (who sent it, 0 = the device). */
    public final List<Map<String, Object>> events = new ArrayList<>();
    /** Plan items in the PlanoResponse.Data shape (c_idabonado, c_idgrupozona, c_idabonadozona, c_url, ...). */
    public final List<Map<String, Object>> planItems = new ArrayList<>();

    private int nextMensaje = 9000;

    /**
     * Logs an event of a device: sent by a person (idpersona > 0) or reported by the device itself
     * (idpersona 0); idabonadozona > 0 when a zone (sensor) raised it.
     */
    public synchronized Map<String, Object> addEvent(Map<String, Object> team, int idpersona, String usuario, int comando,
                                                     String body, int idabonadozona, String fecha) {
        Map<String, Object> e = Backend.map("idabonadomensaje", String.valueOf(nextMensaje++),
                "idabonado", String.valueOf(team.get("c_idabonado")), "idabonados", String.valueOf(team.get("c_idabonado")), "idcomunidad", team.get("c_idcomunidad"),
                "abonado", team.get("c_alias"), "macabonado", team.get("c_macabonado"), "usuario", usuario,
                "comando", comando, "body", body, "mensaje", body, "fechacreacion", fecha,
                "latitud", team.get("c_latitud"), "longitud", team.get("c_longitud"),
                "idpersona", idpersona, "idabonadozona", String.valueOf(idabonadozona));
        events.add(e);
        return e;
    }

    /**
     * Logs what a person did on a device now (an alert sent, an arm or disarm), for the reports and the history:
     * the person is idpersona, or else the one whose row of the device has this idabonadopersona. Returns the event,
     * or null when no such person has the device.
     */
    public synchronized Map<String, Object> record(BackendState s, int idpersona, int idabonadopersona, int idabonado, int comando, String body) {
        for (Map.Entry<Integer, List<Map<String, Object>>> e : s.teams.entrySet()) {
            for (Map<String, Object> team : e.getValue()) {
                if (!String.valueOf(idabonado).equals(String.valueOf(team.get("c_idabonado")))) continue;
                if (e.getKey() != idpersona && !String.valueOf(idabonadopersona).equals(String.valueOf(team.get("c_idabonadopersona")))) continue;
                BackendState.Account a = s.accountByPersona(e.getKey());
                return addEvent(team, e.getKey(), a == null ? "" : (a.nombre + " " + a.apepaterno).trim(), comando, body, 0, now());
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
