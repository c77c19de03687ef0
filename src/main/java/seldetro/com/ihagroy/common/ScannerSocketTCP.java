/*
 * Expands a typed address into the 254 hosts of its segment, asks each host in parallel whether it
 * is a panel, and gives normal-mode replies to the listener as ItemLocalTeam objects. start does
 * all the work on a new thread. hosts checks and expands the address, scan sends one query per
 * host to a fixed pool and collects the results in host order, and query does one socket exchange.
 * hosts, scan and the two constants are package-private, so ScannerTeamsInBoot can reuse the same
 * sweep with a different filter. Set the listener before start, because start calls it without a
 * null check.
 */
package seldetro.com.ihagroy.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import seldetro.com.ihagroy.entities.ItemLocalTeam;

/**
 * Busca paneles en la red local: a cada host 1..254 del segmento escrito (las tres primeras partes
 * de la IP) le abre un socket en el puerto del panel (Constants.PORT_PANEL), envia la linea
 * "HAGROYSMART?" y lee una linea de respuesta separada por comas, como HelperSocketTCP con el
 * Wizard. Un panel en modo normal responde al menos 5 campos: [1] nombre, [2] MAC, [3] version;
 * un panel en modo boot empieza con "BOOT" y lo atiende ScannerTeamsInBoot.
 * El resultado llega al listener desde el hilo del escaneo, al terminar todos los hosts.
 */
public class ScannerSocketTCP {

    static final String QUERY = "HAGROYSMART?";
    static final String BOOT = "BOOT";
    private static final int TIMEOUT = 1500;
    private static final int READ_TIMEOUT = 3000;
    /**
     * 254 hosts over 32 threads run in about 8 waves. If every host waits out both timeouts, a
     * sweep takes roughly 8 x 4.5 s = 36 s.
     */
    private static final int THREADS = 32;

    private final String subnet;
    private int delay;
    private OnCompleteListener listener;

    public interface OnCompleteListener {
        void onComplete(List<ItemLocalTeam> data, String error);
    }

    public ScannerSocketTCP(String subnet) {
        this.subnet = subnet;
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
            List<String> hosts = hosts(subnet);
            if (hosts == null) {
                listener.onComplete(null, "Dirección IP no válida: " + subnet);
                return;
            }
            try {
                List<ItemLocalTeam> result = new ArrayList<>();
                // scan returns only replies with at least 5 fields, so reply[1] to reply[4] always
                // exist here. reply[0] is the host address, not a panel field.
                for (String[] reply : scan(hosts, delay)) {
                    if (!BOOT.equalsIgnoreCase(reply[1].trim())) {
                        ItemLocalTeam item = new ItemLocalTeam();
                        item.setIpAddress(reply[0]);
                        item.setNombre(reply[2].trim());
                        item.setMacAbonado(reply[3].trim());
                        item.setVersion(reply[4].trim());
                        result.add(item);
                    }
                }
                listener.onComplete(result, null);
            } catch (Exception e) {
                // Only scan's own failures reach this catch, such as an interrupt while sleeping
                // or waiting, because query catches its own errors. Any panels already found are
                // dropped, and data is null.
                listener.onComplete(null, e.getMessage());
            }
        }).start();
    }

    /** Hosts 1..254 del segmento de la IP escrita; null si no tiene tres partes entre 0 y 254. */
    static List<String> hosts(String ip) {
        String[] parts = ip == null ? new String[0] : ip.trim().split("\\.");
        if (parts.length < 3) return null;
        for (int i = 0; i < 3; i++) {
            // || stops at the first true test, so parseInt runs only after Constants.isInteger has
            // accepted the part.
            if (!Constants.isInteger(parts[i]) || Integer.parseInt(parts[i]) < 0 || Integer.parseInt(parts[i]) > 254) return null;
        }
        List<String> hosts = new ArrayList<>();
        for (int host = 1; host <= 254; host++) {
            hosts.add(parts[0] + "." + parts[1] + "." + parts[2] + "." + host);
        }
        return hosts;
    }

    /** Consulta todos los hosts; cada respuesta de al menos 5 campos va como {ip, campo0, campo1, ...}. */
    static List<String[]> scan(List<String> hosts, int delay) throws Exception {
        ExecutorService es = Executors.newFixedThreadPool(THREADS);
        List<Future<String[]>> futures = new ArrayList<>();
        for (String host : hosts) {
            futures.add(es.submit(() -> query(host)));
            // The delay is applied in the submitting loop. A 20 ms delay adds about 254 x 20 = 5 s
            // before the last query even starts.
            if (delay > 0) Thread.sleep(delay);
        }
        es.shutdown();
        List<String[]> replies = new ArrayList<>();
        for (Future<String[]> future : futures) {
            // get blocks for each future in turn, so results come back in host order, whatever
            // order the queries finish in. query never throws, so a silent host gives null rather
            // than an ExecutionException.
            String[] reply = future.get();
            if (reply != null) replies.add(reply);
        }
        return replies;
    }

    private static String[] query(String host) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, Constants.PORT_PANEL), TIMEOUT);
            socket.setSoTimeout(READ_TIMEOUT);
            PrintWriter out = new PrintWriter(socket.getOutputStream());
            out.println(QUERY);
            // Without the flush, the query would stay in the PrintWriter buffer and the panel
            // would have nothing to answer before the read timeout.
            out.flush();
            String message = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
            if (message == null) return null;
            // split drops trailing empty fields, so "a,b,c,d," counts as 4 fields and is rejected
            // below.
            String[] fields = message.split("\\,");
            if (fields.length < 5) return null;
            String[] reply = new String[fields.length + 1];
            reply[0] = host;
            System.arraycopy(fields, 0, reply, 1, fields.length);
            return reply;
        } catch (Exception e) {
            return null;
        }
    }
}
