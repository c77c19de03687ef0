/*
 * Runs the same subnet sweep as ScannerSocketTCP through its package-private hosts and scan
 * methods. It keeps only replies whose first field is BOOT and turns them into DeviceModeBoot
 * objects. The Activity is used only to read the localized error text for an invalid address.
 * start calls the listener once per run, on its own thread.
 */
package seldetro.com.ihagroy.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.DeviceModeBoot;

/**
 * Busca paneles en modo boot (actualizacion de firmware) en el segmento escrito, con la misma
 * consulta que ScannerSocketTCP. Un panel en modo boot responde
 * "BOOT,<hardware>,<MAC>,<firmware>,<direccion boot en hex>"; las demas respuestas se ignoran.
 * El resultado llega al listener desde el hilo del escaneo.
 */
public class ScannerTeamsInBoot {

    private final String subnet;
    private final Activity activity;
    private int delay;
    private OnCompleteListener listener;

    public interface OnCompleteListener {
        void onComplete(List<DeviceModeBoot> data, String error);
    }

    public ScannerTeamsInBoot(String subnet, Activity activity) {
        this.subnet = subnet;
        this.activity = activity;
    }

    /** Pausa en milisegundos entre el inicio de cada host. */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(() -> {
            List<String> hosts = ScannerSocketTCP.hosts(subnet);
            if (hosts == null) {
                // An invalid address reports a string resource here, not ScannerSocketTCP's fixed
                // message.
                listener.onComplete(null, activity.getResources().getString(R.string.update_firmware_team_5));
                return;
            }
            try {
                List<DeviceModeBoot> result = new ArrayList<>();
                for (String[] reply : ScannerSocketTCP.scan(hosts, delay)) {
                    if (ScannerSocketTCP.BOOT.equalsIgnoreCase(reply[1].trim())) {
                        DeviceModeBoot item = new DeviceModeBoot();
                        item.setIpAddress(reply[0]);
                        item.setHardware(reply[2].trim());
                        item.setMacabonado(reply[3].trim());
                        item.setFirmware(reply[4].trim());
                        // reply[5] always exists, because scan keeps only replies of at least 5
                        // fields. Any fields after the fifth are ignored.
                        item.setAddressBoot(HelperSaveFirmware.convertHexStringToByteArray(reply[5].trim()));
                        result.add(item);
                    }
                }
                listener.onComplete(result, null);
            } catch (Exception e) {
                // Any exception, including one from the hex conversion of a single reply, discards
                // every panel found so far and reports only the message.
                listener.onComplete(null, e.getMessage());
            }
        }).start();
    }
}
