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
        // payment (steps/payment.txt): billing person, a card the gateway never issued, a paid and an unpaid plan
        PayState pay = Backend.state().pay;
        pay.subscriber(a);
        pay.card(a.idsuscriptor, "DEMO-TOKEN", "411111******1111", "visa");
        java.util.Map<String, Object> paid = pay.subscription(a, 1, "A", "CAM123456");
        paid.putAll(Backend.map("idcomprobante", 2, "comprobante", "Factura"));
        pay.companies.put((Integer) paid.get("idsuscripcionpersona"), Backend.map("idsuscripcionpersona", paid.get("idsuscripcionpersona"),
                "idcomprobante", 2, "idempresa", 1, "empresa", "Demo SAC",
                "ruc", "20123456789", "correo", "pagos@demo.pe", "nromovil", "987654321", "latitud", "-12.05", "longitud", "-77.04"));
        pay.subscription(a, 1, "I", "");
    }
}
