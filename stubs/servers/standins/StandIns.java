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
            System.setProperty("ihagroy.manual.url", backend + "manual/manual_app.pdf");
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
        a.latitud = "-12.05";
        a.longitud = "-77.04";
        // menu: an alert the demo person sent, for the event history (M7, M8)
        Backend.state().menu.addEvent(Backend.map("c_idabonado", "0", "c_alias", "Casa demo", "c_macabonado", "AC:1F:09:00:00:01"), a.idpersona, "Demo Ihagroy",
                69, "Pánico", 0, "2026-12-14 08:00:00");
    }
}
