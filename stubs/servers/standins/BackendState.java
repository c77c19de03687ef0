/*
 * Keeps every record the backend serves in plain lists and maps, and hands out ids from counters
 * that start at 1000 for accounts, 2000 for persons and 1 for sessions. E-mails are matched after
 * trimming and lower-casing them. Opening or closing a session writes its state to Firebase, and
 * adding a device marks it online there.
 */
package standins;

import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * State of the app's backend stand-in (Backend), in memory. Tests and the driver reach it through
 * Backend.state() to seed accounts and read what the backend did (e.g. the code it would have mailed).
 * Each area adds its records here (devices, zones, outputs, sensors, plans, users, cameras, ...).
 */
public class BackendState {

    /** Constants.SESSION_DESACTIVADA of the app (copied literal): session closed from another phone. */
    public static final int SESSION_DESACTIVADA = 0;
    /** Session value of a session in use. */
    public static final int SESSION_ACTIVA = 1;

    /** An account (usuario del sistema) with its person data. estadoregistro "A" active, "I" inactive. */
    public static class Account {
        public int idusuariosistema, idpersona, pinsecurity, idzonahoraria, idubigeo, idsuscriptor;
        public String email, clave, estadoregistro = "A", token;
        public String nombre = "", apepaterno = "", apematerno = "", numerodocumento = "", movil = "",
                nrotelefono = "", direccion = "", referencia = "", latitud = "", longitud = "", sexo = "",
                fechanacimiento = "", rutafoto = "", pais = "";
    }

    /** A phone's session (usuario movil) of an account. */
    public static class Sesion {
        public int idusuariomovil, idusuariosistema, idpersona, idsistemaoperativo;
        public String token, manufacturer, model;
        public boolean activa = true;
    }

    public final List<Account> accounts = new ArrayList<>();
    public final List<Sesion> sesiones = new ArrayList<>();
    /** Last code "mailed" to each e-mail (register, recover, delete account), by lower-case e-mail. */
    public final Map<String, String> codes = new HashMap<>();
    /** Device rows of each person in the getListTeams shape (c_idabonado, c_idcomunidad, ...). */
    public final Map<Integer, List<Map<String, Object>>> teams = new HashMap<>();
    /** Time zones offered at sign-up (c_idzonahoraria, c_pais). */
    public final List<Map<String, Object>> zonasHorarias = new ArrayList<>();
    /** Enabled marketing events (idmarketing, titulo, descripcion, ...); none until a test adds one. */
    public final List<Map<String, Object>> marketing = new ArrayList<>();
    /** Smart panels: groups, zones, floor plans, roles and alerts per device (PanelRoutes). */
    public final PanelState panel = new PanelState();

    /** Devices: registered panels, admins of each device, firmware files (DeviceRoutes). */
    public final DeviceRoutes.State deviceState = new DeviceRoutes.State();
    /** Wizard and Yanex panels: zone groups, outputs, permissions, panels that don't answer. */
    public final WizardRoutes.State wizard = new WizardRoutes.State();
    /** The menu screens' records (suggestions, events, sensors and plans of events). */
    public final MenuState menu = new MenuState();
    /** The payment backend's records (PayRoutes). */
    public final PayState pay = new PayState();
    /** Cameras and their permissions (CameraRoutes); their subscriptions are in pay. */
    public final CameraRoutes.State cameras = new CameraRoutes.State();
    /** Outputs, permissions, cameras and advanced configuration of the devices (SettingRoutes). */
    public final SettingRoutes.State setting = new SettingRoutes.State();

    private int nextUsuario = 1000, nextPersona = 2000, nextMovil = 1, nextRegistro = 1;

    public BackendState() {
        String[] paises = {"PERU", "CHILE", "COLOMBIA", "ECUADOR", "BOLIVIA", "OTROS"};
        for (int i = 0; i < paises.length; i++) {
            zonasHorarias.add(Backend.map("c_idzonahoraria", i + 1, "c_pais", paises[i]));
        }
    }

    /** Adds an active account; the caller may set more fields on the returned record. */
    public synchronized Account addAccount(String email, String clave, int pinsecurity) {
        Account a = new Account();
        a.idusuariosistema = nextUsuario++;
        a.idpersona = nextPersona++;
        a.email = norm(email);
        a.clave = clave;
        a.pinsecurity = pinsecurity;
        accounts.add(a);
        return a;
    }

    public synchronized Account account(String email) {
        for (Account a : accounts) if (a.email.equals(norm(email))) return a;
        return null;
    }

    public synchronized Account accountById(int idusuariosistema) {
        for (Account a : accounts) if (a.idusuariosistema == idusuariosistema) return a;
        return null;
    }

    public synchronized Account accountByPersona(int idpersona) {
        for (Account a : accounts) if (a.idpersona == idpersona) return a;
        return null;
    }

    /** The code last mailed to this e-mail, or null. */
    public synchronized String code(String email) {
        return codes.get(norm(email));
    }

    /** "Mails" a new 6-digit code to the e-mail: keeps it and returns a registry number. */
    public synchronized int mailCode(String email) {
        codes.put(norm(email), String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000)));
        return nextRegistro++;
    }

    public synchronized Sesion activeSession(int idusuariosistema) {
        for (Sesion s : sesiones) if (s.activa && s.idusuariosistema == idusuariosistema) return s;
        return null;
    }

    public synchronized Sesion session(int idusuariomovil) {
        for (Sesion s : sesiones) if (s.idusuariomovil == idusuariomovil) return s;
        return null;
    }

    /** Opens a session for a phone and marks it active in Firebase (usuarios/{id}/tokens/{idmovil}). */
    public synchronized Sesion openSession(Account a, int idsistemaoperativo, String token, String manufacturer, String model) {
        Sesion s = new Sesion();
        s.idusuariomovil = nextMovil++;
        s.idusuariosistema = a.idusuariosistema;
        s.idpersona = a.idpersona;
        s.idsistemaoperativo = idsistemaoperativo;
        s.token = token;
        s.manufacturer = manufacturer;
        s.model = model;
        sesiones.add(s);
        writeSession(s, SESSION_ACTIVA);
        return s;
    }

    /** Closes a session; the phone holding it is told through Firebase (SESSION_DESACTIVADA). */
    public synchronized void closeSession(Sesion s) {
        if (!s.activa) return;
        s.activa = false;
        writeSession(s, SESSION_DESACTIVADA);
    }

    public synchronized List<Map<String, Object>> teams(int idpersona) {
        return teams.computeIfAbsent(idpersona, k -> new ArrayList<>());
    }

    /**
     * Adds a device row to the person's list as getListTeams sends it, with every field a row carries (the given
     * name/value pairs over plain defaults), and marks the device online in Firebase (AlcomApp/{MAC}/estado).
     */
    public synchronized Map<String, Object> device(Account a, Object... kv) {
        Map<String, Object> t = Backend.map("c_nombre", "", "c_alias", "", "c_nusec", 1, "c_nombremodelo", "", "c_versionequipo", "1.0",
                "c_compilacion", "1.05", "c_compilacionestable", "1.05", "c_transmisor1", "00000000", "c_transmisor2", "00000000",
                "c_referencia", "", "c_numerotelefono", "", "c_numerosimcard", "", "c_direccion", "", "c_latitud", "-12.05",
                "c_longitud", "-77.04", "c_idmodo", 0, "c_ambasparticiones", 1, "c_tiemposirena", 3, "c_maximozonas", 8, "c_maximosalidas", 4);
        t.putAll(Backend.map(kv));
        t.putIfAbsent("c_idcomunidad", "C" + t.get("c_macabonado"));
        teams(a.idpersona).add(t);
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + t.get("c_macabonado") + "/estado").setValue("1");
        return t;
    }

    private static void writeSession(Sesion s, int value) {
        FirebaseDatabase.getInstance().getReference("usuarios/" + s.idusuariosistema + "/tokens/" + s.idusuariomovil)
                .setValue(Collections.singletonMap("session", value));
    }

    static String norm(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }
}
