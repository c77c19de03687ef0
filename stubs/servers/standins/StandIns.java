package standins;

/**
 * Starts the stand-ins for the outside systems on 127.0.0.1 and points the app's settings at them.
 * Used by the start driver and by the tests.
 */
public final class StandIns {

    private static boolean started;
    /** The alarm panel on the panel port; it sets ihagroy.panel.port and ihagroy.lan.ip. */
    public static PanelServer panel;
    /** The Wi-Fi devices' access point (ihagroy.device.ap, 127.0.0.3): the device behind the phone's Wi-Fi network answers. */
    public static PanelServer accessPoint;

    private StandIns() {
    }

    public static synchronized void start() {
        if (started) return;
        try {
            // the app's backend (MethodWs and MethodPayWs); HelperWs reads these on first use
            String backend = "http://127.0.0.1:" + Backend.start() + "/";
            System.setProperty("ihagroy.ws.url", backend);
            System.setProperty("ihagroy.pay.url", backend);
            System.setProperty("ihagroy.firmware.url", backend + "firmware");
            // this run's own key of the firmware files (DeviceRoutes encrypts the files it serves with it)
            System.setProperty("ihagroy.firmware.key", String.format("%032x", new java.math.BigInteger(128, new java.security.SecureRandom())));
            System.setProperty("ihagroy.manual.url", backend + "manual/manual_app.pdf");
            panel = PanelServer.start();
            accessPoint = new PanelServer("127.0.0.3", panel.getPort());
            accessPoint.network = () -> {
                android.net.wifi.WifiInfo w = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.net.wifi.WifiManager.class).getConnectionInfo();
                return w == null || w.getSSID() == null ? null : w.getSSID().replaceAll("^\"|\"$", "");
            };
            System.setProperty("ihagroy.device.ap", "127.0.0.3");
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
        // a smart panel of the demo person, online; the LAN panel (PanelServer) registered for the quick setting
        Backend.state().device(a, "c_idabonado", "501", "c_idabonadopersona", "601", "c_idcomunidad", "CDEMO0000001",
                "c_alias", "Casa", "c_macabonado", "DE00000000A1", "c_idmodelo", 30, "c_nombremodelo", "HY_SMT1", "c_versionequipo", "HY_SMT1.001");
        Backend.state().deviceState.panel(panel.mac, 30, "HY_SMT1", panel.password);
        // the Wi-Fi devices in setup mode, each behind its access point, registered with their models
        String[][] wifi = {{"HS-WIZARD", "22", "DE0F0A000022"}, {"WI-SWITCH", "27", "DE0F0A000027"}, {"YANEX-WIFI", "28", "DE0F0A000028"}};
        for (String[] d : wifi) {
            accessPoint.accessPoints.put(d[0], d[2]);
            Backend.state().deviceState.panel(d[2], Integer.parseInt(d[1]), d[0], "123456");
        }
        // a smart panel: two groups with two sensors each, online; its mode (-1) lets its sensors list add one
        java.util.Map<String, Object> smart = Backend.state().device(a, "c_idabonado", "701", "c_idabonadopersona", "801",
                "c_nombre", "Panel Smart", "c_alias", "Casa", "c_macabonado", "AB12CD34EF56", "c_idmodelo", 20, "c_nombremodelo", "Smart", "c_idmodo", -1);
        PanelState.seed(smart).plan(701, "android.resource://seldetro.com.ihagroy/drawable/ic_plano_muestra_1");
        WizardRoutes.demo(a);
        // a wizard panel online with two outputs (the domotics tab)
        Backend.state().device(a, "c_idabonado", "801", "c_idabonadopersona", "901", "c_nombre", "HS-WIZARD", "c_alias", "Casa demo",
                "c_macabonado", "DE0D0E0D0E01", "c_idmodelo", 22, "c_nombremodelo", "HS-WIZARD", "c_idmodo", 1, "c_maximosalidas", 2);
        Backend.state().setting.addSalida(801, "DE0D0E0D0E01", "Foco", 0, true);
        Backend.state().setting.addSalida(801, "DE0D0E0D0E01", "Toma de corriente", 0, true);
        a.latitud = "-12.05";
        a.longitud = "-77.04";
        // menu: an alert the demo person sent from the smart panel and two reports of the panel itself (one of a
        // sensor), for the reports, the event history and its details; two notices, the first also shown at the start
        Backend.state().menu.addEvent(smart, 0, "Panel Smart", 71, "Sistema armado desde el teclado", 0, "2026-12-14 07:30:00");
        PanelState.Zona zona = Backend.state().panel.zonas.stream().filter(z -> z.idabonado == 701).findFirst().get();
        Backend.state().menu.addEvent(smart, 0, "Panel Smart", 81, "Intrusión: " + zona.nombre, zona.idabonadozona, "2026-12-14 07:45:00");
        Backend.state().menu.addEvent(smart, a.idpersona, "Demo Ihagroy", 69, "Pánico", 0, "2026-12-14 08:00:00").putAll(Backend.map(
                "movil_mensaje", "Estoy en la puerta", "movil_foto", "android.resource://seldetro.com.ihagroy/drawable/ic_plano_muestra_1"));
        Backend.state().marketing.add(Backend.map("idmarketing", 1, "titulo", "Cámaras en la nube", "descripcion", "Vea sus cámaras desde cualquier lugar.",
                "fechainicio", "2026-12-01", "fechafin", "2026-12-31", "linkimagen", "", "linkinfo", "", "estadoregistro", "A"));
        Backend.state().marketing.add(Backend.map("idmarketing", 2, "titulo", "Nuevo sensor de humo", "descripcion", "Protección contra incendios.",
                "fechainicio", "2026-12-01", "fechafin", "2026-12-31", "linkimagen", "", "linkinfo", "", "estadoregistro", "A"));
        // payment (steps/payment.txt): billing person, two cards the gateway never issued, a paid plan with its
        // payment (seeded history), a free plan, an expired plan and a coupon
        PayState pay = Backend.state().pay;
        pay.subscriber(a);
        pay.card(a.idsuscriptor, "DEMO-TOKEN", "411111******1111", "visa");
        pay.card(a.idsuscriptor, "DEMO-TOKEN-2", "545454******5454", "mastercard");
        pay.coupons.put("DEMO10", Backend.map("idcupon", 1, "idservicioproductopago", 0, "descuento", 10.0));
        java.util.Map<String, Object> paid = pay.subscription(a, 1, "A", "CAM123456");
        paid.putAll(Backend.map("idcomprobante", 2, "comprobante", "Factura"));
        pay.companies.put((Integer) paid.get("idsuscripcionpersona"), Backend.map("idsuscripcionpersona", paid.get("idsuscripcionpersona"),
                "idcomprobante", 2, "idempresa", 1, "empresa", "Demo SAC",
                "ruc", "20123456789", "correo", "pagos@demo.pe", "nromovil", "987654321", "latitud", "-12.05", "longitud", "-77.04",
                "direccion", "Av. Arequipa 1234, Lima", "pais", "PERU"));
        pay.transactions.add(Backend.map("idpagotransaccion", pay.nextId(), "idsuscriptor", a.idsuscriptor, "idsuscripcionpersona",
                paid.get("idsuscripcionpersona"), "descripcion", paid.get("servicioproducto"), "divisa", "PEN", "monto", paid.get("precio"),
                "fechapago", PayState.now(), "numerocompra", "100001", "numerotarjeta", "411111******1111", "marca", "visa",
                "tipocomprobante", "Factura", "nrocomprobante", "F001-1", "cupon", "", "idservicioproductopago", 1));
        pay.subscription(a, 2, "A", "");
        java.util.Map<String, Object> expired = pay.subscription(a, 1, "I", "HK400");   // fell due today
        // cameras (steps/cameras.txt): a panel with a vendor-1 camera and recorder, the vendor-5 cameras of the
        // paid and the expired plan (in the camera cloud account) and a camera of the cloud not yet added
        java.util.Map<String, Object> panel = Backend.map("c_idabonado", "1301", "c_idabonadopersona", "1302", "c_idcomunidad", "CCA0000001301",
                "c_nombre", "Panel cámaras", "c_alias", "Oficina", "c_macabonado", "CA0000001301", "c_idmodelo", 18, "c_nusec", 1301,
                "c_nombremodelo", "Modelo 18", "c_versionequipo", "1.0", "c_latitud", "-12.05", "c_longitud", "-77.04", "c_idmodo", 0,
                "c_maximozonas", 8, "c_maximosalidas", 4);
        Backend.state().teams(a.idpersona).add(panel);
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("AlcomApp/CA0000001301/estado").setValue("1");
        PanelState.seed(panel);   // its groups: the header's buttons and its restart
        // the two vendor-1 devices report themselves to the camera SDK, as one added later does: the recorder has four channels
        for (CameraRoutes.Cam c : java.util.List.of(Backend.state().cameras.add(1301, a.idusuariosistema, "SN100", "Sala", 1, "IPC_0"),
                Backend.state().cameras.add(1301, a.idusuariosistema, "SN200", "Grabador", 1, "XVR"))) {
            c.clave = "ABCDEF";
            CameraRoutes.report(c);
        }
        for (java.util.Map<String, Object> plan : java.util.List.of(paid, expired)) {
            String code = (String) plan.get("codigocamara"), name = plan == paid ? "Cochera" : "Jardín";
            Backend.state().cameras.add(1301, a.idusuariosistema, code, name, 5, "IPC_0");
            plan.put("idhikvision", CameraCloud.camera(code, name, true).id);
            CameraCloud.register("YOUR_APP_KEY", code);
        }
        CameraCloud.camera("HK600", "Patio", true).validateCode = "ABCDEF";
        // a smart panel (model 9) the demo person administers, with two outputs (steps/smart2.txt)
        a.apematerno = "Demo";
        Backend.state().device(a, "c_idabonado", "1401", "c_idabonadopersona", "1501", "c_idcomunidad", "CDEMO01",
                "c_nombre", "Panel", "c_alias", "Casa Demo", "c_macabonado", "D0E1F2A3B4C5", "c_idmodelo", 9, "c_nombremodelo", "Smart");
        Backend.state().setting.addSalida(1401, "D0E1F2A3B4C5", "LUZ SALA", 2, true);
        Backend.state().setting.addSalida(1401, "D0E1F2A3B4C5", "RIEGO", 1, true);
        Backend.state().setting.camaras.put(1401, new java.util.ArrayList<>(java.util.List.of(Backend.map("c_idcamaraip", 1, "c_codigocamara", "SN1401",
                "c_nombre", "Patio", "c_descripcion", "Patio"))));
        // a fire panel (model 44, its own mode, one partition) with two groups: restart, the sensor edit screen,
        // schedules
        PanelState.seed(Backend.state().device(a, "c_idabonado", "1601", "c_idabonadopersona", "1602", "c_nombre", "Panel Protec",
                "c_alias", "Almacén", "c_macabonado", "F1EE00001601", "c_idmodelo", 44, "c_nombremodelo", "PROTEC", "c_idmodo", 1, "c_ambasparticiones", 0));
        // a second person, a user of the panel the demo person is the sole admin of (its users' permissions, the admin hand-over)
        BackendState.Account luis = Backend.state().addAccount("luis@ihagroy.pe", "luis1234", 4321);
        luis.nombre = "Luis";
        luis.apepaterno = "Rojas";
        Backend.state().deviceState.admins.put("1401", new java.util.LinkedHashSet<>(java.util.Set.of(a.idusuariosistema)));
        Backend.state().device(luis, "c_idabonado", "1401", "c_idabonadopersona", "1502", "c_idcomunidad", "CDEMO01", "c_alias", "Casa Luis",
                "c_macabonado", "D0E1F2A3B4C5", "c_idmodelo", 9, "c_nombremodelo", "Smart");
        // firmware (steps/firmware.txt): a second LAN panel (127.0.0.2, the quick setting's stays as it is) waits in boot
        // mode as the demo person's "Taller", whose model has a newer stable build
        PanelServer boot;
        try {
            boot = new PanelServer("127.0.0.2", StandIns.panel.getPort());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        boot.mac = "A1B2C3D4E5F7";
        boot.bootMode = true;
        Backend.state().teams(a.idpersona).add(Backend.map("c_idabonado", "2201", "c_idabonadopersona", "2202", "c_idcomunidad", "C" + boot.mac,
                "c_nombre", "HY_SMT1", "c_alias", "Taller", "c_macabonado", boot.mac, "c_idmodelo", 30, "c_nusec", 1,
                "c_nombremodelo", "HY_SMT1", "c_versionequipo", boot.version, "c_compilacion", "1.001", "c_compilacionestable", "1.002",
                "c_boot", true, "c_latitud", "-12.05", "c_longitud", "-77.04", "c_idmodo", 0));
        Backend.state().deviceState.firmware.put("hy_smt1s/stable.hbg", PanelServer.build("HY_SMT1.002"));
    }
}
