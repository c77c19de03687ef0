// Stand-in for the alarm panel (the device) that the app reaches over TCP port 30000: the quick-setting
// frames of HelperSocketTCP, the "HAGROYSMART?" query of the LAN scanners and the bootloader commands of
// HelperSaveFirmware. A plain stand-in with its state in memory; after RESTART or SAVE_CREDENTIALS it marks
// itself online in the Firebase Realtime Database stand-in (AlcomApp/{MAC}/estado = "1"). In boot mode it
// answers the scan as BOOT and takes a firmware image (build(version): the image begins with its version text),
// then reports that version. As the Wi-Fi devices' access point (the setting ihagroy.device.ap) it is the device in
// setup mode behind the network the phone is on, and answers with that device's MAC and model.
package standins;

import com.google.firebase.database.FirebaseDatabase;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PanelServer {

    /** Reply frames: "$$" + ",\x10," + MAC + "," + payload + CR LF SUB (the request header with 0x24 for 0x40). */
    private static final byte[] REPLY_HEAD = {0x24, 0x24, 0x2C, 0x10, 0x2C};
    private static final byte[] TAIL = {0x0D, 0x0A, 0x1A};
    private static final char CRED = (char) 0x9E;
    /** Flash block size the bootloader reports to 'b' (HelperSaveFirmware pads every block to 512). */
    private static final int BLOCK = 512;

    // State of the panel; tests may change it at any time.
    public volatile String password = "123456";
    public volatile String mac = "A1B2C3D4E5F6";
    public volatile String model = "HY_SMT1";
    public volatile String version = "HY_SMT1.001";
    public volatile String ssid = "";
    public volatile String key = "";
    /** "IP" or "GSM", set by REPORT_IP / REPORT_GSM. */
    public volatile String report = "IP";
    public volatile String apn = "";
    public volatile String userApn = "";
    public volatile String passwordApn = "";
    public volatile boolean bootMode;
    /** Boot segment address the panel reports in boot mode, as hex. */
    public volatile String bootAddress = "0000";
    /** As an access point: the network (SSID) the phone is on; null for a panel on the LAN. */
    public volatile java.util.function.Supplier<String> network;
    /** As an access point: the MAC of the Wi-Fi device in setup mode behind each network (SSID, also its model's name). */
    public final Map<String, String> accessPoints = new java.util.concurrent.ConcurrentHashMap<>();

    /** Each request received: frame body (password,command,fields; ISO-8859-1), query line or bootloader command. */
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** Flash written by the bootloader: block address as sent by 'H' -> block bytes. */
    private final Map<Long, byte[]> flash = new TreeMap<>();
    private final ServerSocket server;

    /** Binds host:port (port 0 = any free port) and starts answering. */
    public PanelServer(String host, int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName(host));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket), "panel-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException ignored) {
                }
            }
        }, "panel-" + host);
        accept.setDaemon(true);
        accept.start();
    }

    /** A panel on 127.0.0.1, port 30000 if free else any free port, with the app's LAN settings pointed at it. */
    public static PanelServer start() throws IOException {
        PanelServer panel;
        try {
            panel = new PanelServer("127.0.0.1", 30000);
        } catch (BindException e) {
            panel = new PanelServer("127.0.0.1", 0);
        }
        System.setProperty("ihagroy.panel.port", String.valueOf(panel.getPort()));
        System.setProperty("ihagroy.lan.ip", "127.0.0.1");
        return panel;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    public List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The written image: every block in address order. */
    public byte[] getFirmware() {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        synchronized (flash) {
            for (byte[] block : flash.values()) image.write(block, 0, block.length);
        }
        return image.toByteArray();
    }

    public Map<Long, byte[]> getFirmwareBlocks() {
        synchronized (flash) {
            return new TreeMap<>(flash);
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            if (network != null) {
                String ssid = network.get(), device = ssid == null ? null : accessPoints.get(ssid);
                if (device == null) return;   // no device behind the phone's network
                mac = device;
                model = ssid;
            }
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            int first = in.read();
            if (first == 0x1B) {
                if (bootMode) bootloader(in, out);
            } else if (first == 0x40) {
                if (!bootMode) frame(in, out);
            } else if (first >= 0) {
                query((char) first + readLine(in).trim(), out);
            }
        } catch (IOException ignored) {
        }
    }

    /** "HAGROYSMART?" -> one CSV line: [1] name, [2] MAC, [3] version (or BOOT,hardware,MAC,firmware,boot address). */
    private void query(String line, OutputStream out) throws IOException {
        received.add(line);
        if (!line.equals("HAGROYSMART?")) return;
        String reply = bootMode
                ? "BOOT," + model + "," + mac + "," + version + "," + bootAddress
                : "HAGROYSMART," + model + "," + mac + "," + version + "," + server.getInetAddress().getHostAddress();
        out.write((reply + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /** A request frame: 40 40 2C 10 2C + password + "," + action and command + fields + 2C 0D 0A 1A. */
    private void frame(InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x40);
        byte[] f;
        do {
            int c = in.read();
            if (c < 0) return;
            b.write(c);
            f = b.toByteArray();
        } while (f.length < 9 || f[f.length - 3] != 0x0D || f[f.length - 2] != 0x0A || f[f.length - 1] != 0x1A);
        if (f[1] != 0x40 || f[2] != 0x2C || f[3] != 0x10 || f[4] != 0x2C || f[f.length - 4] != 0x2C) return;
        String body = new String(f, 5, f.length - 9, StandardCharsets.ISO_8859_1);
        received.add(body);
        int comma = body.indexOf(',');
        if (comma < 0) return;
        if (!body.substring(0, comma).equals(password)) {
            reply(out, "cEX");
            return;
        }
        String cmd = body.substring(comma + 1);
        String[] fields = cmd.split(",", -1);
        if (cmd.equals("r+")) {
            reply(out, "+,OK");
        } else if (cmd.startsWith("wn,") && fields.length == 5) {
            report = fields[2].equals("1") ? "GSM" : "IP";
            reply(out, "n,wOK");
        } else if (cmd.startsWith("wx")) {
            online();
            reply(out, "x,wOK");
        } else if (cmd.startsWith("wt,") && fields.length == 4) {
            apn = fields[1];
            userApn = fields[2];
            passwordApn = fields[3];
            reply(out, "t,wOK");
        } else if (cmd.equals("r" + CRED)) {
            byte[] s = ssid.getBytes(StandardCharsets.UTF_8), k = key.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(new byte[]{(byte) CRED, 0x2C, (byte) s.length, 0x2C, (byte) k.length, 0x2C});
            data.write(s);
            data.write(0x2C);
            data.write(k);
            reply(out, data.toByteArray());
        } else if (cmd.startsWith("w" + CRED + ",")) {
            // lengths (one byte each) , ssid , key
            byte[] r = cmd.substring(3).getBytes(StandardCharsets.ISO_8859_1);
            int ls = r.length > 3 ? r[0] : -1, lk = r.length > 3 ? r[2] : -1;
            if (ls <= 0 || lk < 0 || r.length != 4 + ls + 1 + lk) {
                reply(out, CRED + ",wEX");
                return;
            }
            ssid = new String(r, 4, ls, StandardCharsets.UTF_8);
            key = new String(r, 5 + ls, lk, StandardCharsets.UTF_8);
            online();
            reply(out, CRED + ",wOK");
        }
    }

    private void reply(OutputStream out, String payload) throws IOException {
        reply(out, payload.getBytes(StandardCharsets.ISO_8859_1));
    }

    private void reply(OutputStream out, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(REPLY_HEAD);
        frame.write(mac.getBytes(StandardCharsets.ISO_8859_1));
        frame.write(0x2C);
        frame.write(payload);
        frame.write(TAIL);
        out.write(frame.toByteArray());
        out.flush();
    }

    /** Marked before the reply, so the app finds it as soon as it has the answer. */
    private void online() {
        FirebaseDatabase.getInstance().getReference("AlcomApp/" + mac.toUpperCase() + "/estado").setValue("1");
    }

    /** Bootloader session (boot mode, after ESC ESC): one-letter commands, each answered in one write. */
    private void bootloader(InputStream in, OutputStream out) throws IOException {
        long address = 0;
        int c;
        while ((c = in.read()) >= 0) {
            if (c == 0x1B) continue;
            received.add(String.valueOf((char) c));
            switch (c) {
                case 'P':
                    send(out, "S".getBytes(StandardCharsets.ISO_8859_1));
                    break;
                case 's': // micro id, read back as data[2] data[1] data[0]
                    send(out, new byte[]{0x01, 0x02, 0x03});
                    break;
                case 'a':
                    send(out, "Y".getBytes(StandardCharsets.ISO_8859_1));
                    break;
                case 'b':
                    send(out, new byte[]{'Y', (byte) (BLOCK >> 8), (byte) BLOCK});
                    break;
                case 'A':
                    send(out, new byte[]{13});
                    break;
                case 'e': // erase
                    synchronized (flash) {
                        flash.clear();
                    }
                    send(out, new byte[]{13});
                    break;
                case 'H': // block address: 3 bytes, or 4 for 32-bit hex files (then all 4 arrive in the same write)
                    byte[] a = readN(in, 3);
                    address = ((a[0] & 0xFFL) << 16) | ((a[1] & 0xFF) << 8) | (a[2] & 0xFF);
                    if (in.available() > 0) address = (address << 8) | (in.read() & 0xFF);
                    send(out, new byte[]{13});
                    break;
                case 'B': { // length (2 bytes) 'F' data: write the block
                    int len = readLength(in);
                    byte[] block = readN(in, len);
                    synchronized (flash) {
                        flash.put(address, block);
                    }
                    send(out, new byte[]{13});
                    break;
                }
                case 'g': { // length (2 bytes) 'F': read the block back
                    int len = readLength(in);
                    byte[] block;
                    synchronized (flash) {
                        block = flash.get(address);
                    }
                    byte[] back = new byte[len];
                    Arrays.fill(back, (byte) 0xFF);
                    if (block != null) System.arraycopy(block, 0, back, 0, Math.min(len, block.length));
                    send(out, back);
                    break;
                }
                case 'S': { // the version the written image begins with (up to its 0xFF padding)
                    byte[] image = getFirmware();
                    int n = 0;
                    while (n < image.length && image[n] != (byte) 0xFF) n++;
                    if (n > 0) version = new String(image, 0, n, StandardCharsets.ISO_8859_1);
                    send(out, (model + "," + version).getBytes(StandardCharsets.ISO_8859_1));
                    break;
                }
                case 'E': // "EE": leave the bootloader
                    in.read();
                    bootMode = false;
                    return;
                default:
                    break;
            }
        }
    }

    /** A firmware build as the maker publishes it before encryption: Intel HEX records of an image holding its version. */
    public static byte[] build(String version) {
        byte[] data = version.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder hex = new StringBuilder();
        for (int at = 0; at < data.length; at += 16) {
            int n = Math.min(16, data.length - at), sum = n + (at >> 8) + (at & 0xFF);
            hex.append(String.format(":%02X%04X00", n, at));
            for (int k = at; k < at + n; k++) {
                hex.append(String.format("%02X", data[k]));
                sum += data[k] & 0xFF;
            }
            hex.append(String.format("%02X\r\n", -sum & 0xFF));
        }
        return hex.append(":00000001FF\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static int readLength(InputStream in) throws IOException {
        byte[] l = readN(in, 3);
        return ((l[0] & 0xFF) << 8) | (l[1] & 0xFF);
    }

    private static void send(OutputStream out, byte[] data) throws IOException {
        out.write(data);
        out.flush();
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int i = 0; i < n; ) {
            int r = in.read(b, i, n - i);
            if (r < 0) throw new EOFException();
            i += r;
        }
        return b;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') b.write(c);
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
