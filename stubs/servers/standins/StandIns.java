package standins;

/**
 * Starts the stand-ins for the outside systems on 127.0.0.1 and points the app's settings at them.
 * Used by the start driver and by the tests.
 */
public final class StandIns {

    private static boolean started;
    /** The alarm panel on the panel port; it sets ihagroy.panel.port, ihagroy.device.ap and ihagroy.lan.ip. */
    public static PanelServer panel;

    private StandIns() {
    }

    public static synchronized void start() {
        if (started) return;
        try {
            // the app's backend (MethodWs and MethodPayWs); HelperWs reads these on first use
            String backend = "http://127.0.0.1:" + Backend.start() + "/";
            System.setProperty("ihagroy.ws.url", backend);
            System.setProperty("ihagroy.pay.url", backend);
            panel = PanelServer.start();
            CameraCloud.start();
            GatewayServer.start();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        started = true;
    }

    /**
     * The start's demo data (the driver only): a person who signs in with demo@ihagroy.pe / demo1234, PIN 1234,
     * and the devices and state the README's steps files use. The tests seed their own.
     */
    public static void seedDemo() {
        BackendState.Account a = Backend.state().addAccount("demo@ihagroy.pe", "demo1234", 1234);
        a.nombre = "Demo";
        a.apepaterno = "Ihagroy";
        // a smart panel (model 9) the demo person administers, with two outputs (steps/smart2.txt)
        a.apematerno = "Demo";
        java.util.Map<String, Object> panel = Backend.map("c_idabonado", "701", "c_idabonadopersona", "801", "c_idcomunidad", "CDEMO01",
                "c_nombre", "Panel", "c_alias", "Casa Demo", "c_macabonado", "D0E1F2A3B4C5", "c_idmodelo", 9, "c_nusec", 1,
                "c_nombremodelo", "Smart", "c_versionequipo", "1.0", "c_latitud", "-12.05", "c_longitud", "-77.04", "c_idmodo", 0,
                "c_maximozonas", 8, "c_maximosalidas", 4, "c_ambasparticiones", 1);
        Backend.state().teams(a.idpersona).add(panel);
        Backend.state().setting.admins.add("701/" + a.idusuariosistema);
        Backend.state().setting.addSalida(701, "D0E1F2A3B4C5", "LUZ SALA", 2, true);
        Backend.state().setting.addSalida(701, "D0E1F2A3B4C5", "RIEGO", 1, true);
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("AlcomApp/D0E1F2A3B4C5/estado").setValue("1");
    }
}
