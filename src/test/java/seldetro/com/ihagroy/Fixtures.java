package seldetro.com.ihagroy;

import android.content.Context;

import com.google.firebase.database.FirebaseDatabase;

import java.util.Map;

import standins.Backend;
import standins.BackendState;
import standins.StandIns;

/** Shared test state: the stand-ins started and emptied, a signed-in person and their devices. */
public final class Fixtures {

    public static final String EMAIL = "ana@correo.pe";
    public static final String PASSWORD = "clave123";
    public static final int PIN = 1234;

    private Fixtures() {
    }

    /** Starts the stand-ins (before the app's classes read their settings) and empties their state. */
    public static void reset() {
        StandIns.start();
        Backend.reset();
        FirebaseDatabase.reset();
        // Functions keeps its loading dialog in a static field: one left by an earlier test belongs to a window that is gone
        try {
            java.lang.reflect.Field loading = seldetro.com.ihagroy.common.Functions.class.getDeclaredField("progressDialog");
            loading.setAccessible(true);
            loading.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The test's person, created in the backend stand-in on first use. */
    public static BackendState.Account account() {
        BackendState.Account a = Backend.state().account(EMAIL);
        if (a == null) {
            a = Backend.state().addAccount(EMAIL, PASSWORD, PIN);
            a.nombre = "Ana";
            a.apepaterno = "Rojas";
        }
        return a;
    }

    /** Signs the person in as LoginController.sessionUserActive leaves the preferences. */
    public static BackendState.Account signIn(Context context) {
        BackendState.Account a = account();
        context.getSharedPreferences("IHAGROY", Context.MODE_PRIVATE).edit()
                .putInt("idusuariosistema", a.idusuariosistema).putInt("idpersona", a.idpersona)
                .putInt("idusuariomovil", 1).putString("nombre", a.nombre).putString("apepaterno", a.apepaterno)
                .putString("apematerno", a.apematerno).putString("correo", a.email).putString("token", "")
                .apply();
        return a;
    }

    /** Adds a device (abonado) of the given model to the person, online in the Firebase stand-in. */
    public static Map<String, Object> device(BackendState.Account a, int idmodelo, String mac) {
        int n = Backend.state().teams(a.idpersona).size() + 1;
        Map<String, Object> team = Backend.map("c_idabonado", String.valueOf(500 + n), "c_idabonadopersona", String.valueOf(600 + n),
                "c_idcomunidad", "C" + mac, "c_nombre", "Equipo " + n, "c_alias", "Casa " + n, "c_macabonado", mac,
                "c_idmodelo", idmodelo, "c_nusec", n, "c_nombremodelo", "Modelo " + idmodelo, "c_versionequipo", "1.0",
                "c_latitud", "-12.05", "c_longitud", "-77.04", "c_idmodo", 0, "c_maximozonas", 8, "c_maximosalidas", 4);
        Backend.state().teams(a.idpersona).add(team);
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + mac + "/estado").setValue("1");
        return team;
    }
}
