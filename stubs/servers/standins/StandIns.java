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
        // cameras (steps/cameras.txt): a panel with a vendor-1 camera and a vendor-5 camera on an active subscription
        java.util.Map<String, Object> panel = Backend.map("c_idabonado", "1301", "c_idabonadopersona", "1302", "c_idcomunidad", "CCA0000001301",
                "c_nombre", "Panel cámaras", "c_alias", "Oficina", "c_macabonado", "CA0000001301", "c_idmodelo", 18, "c_nusec", 1301,
                "c_nombremodelo", "Modelo 18", "c_versionequipo", "1.0", "c_latitud", "-12.05", "c_longitud", "-77.04", "c_idmodo", 0,
                "c_maximozonas", 8, "c_maximosalidas", 4);
        Backend.state().teams(a.idpersona).add(panel);
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("AlcomApp/CA0000001301/estado").setValue("1");
        Backend.state().cameras.add(1301, a.idusuariosistema, "SN100", "Sala", 1, "IPC_0").clave = "ABCDEF";
        Backend.state().cameras.add(1301, a.idusuariosistema, "HK500", "Cochera", 5, "IPC_0");
        CameraCloud.camera("HK500", "Cochera", true);
        CameraCloud.register("YOUR_APP_KEY", "HK500");
        Backend.state().cameras.sub(a.idusuariosistema, "HK500").idhikvision = CameraCloud.getCamera("HK500").id;
    }
}
