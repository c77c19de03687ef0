/*
 * Flashes a firmware image, given as Intel HEX text lines, to a device over a TCP socket and then
 * reads it back to verify it. conectar opens the socket on a worker thread and stores its streams
 * in fields. writeDataBoot later runs, on another worker thread, a fixed sequence of one-byte
 * command exchanges that obtain the device's block size. Process_DataHex then cuts the HEX data
 * into block-aligned, 0xFF-padded blocks sent through EnviarBuffer_Red, and Compare_DataHex
 * repeats the same walk reading each block back through CompareHexandFlash. The field
 * m_Inicio_Proceso carries success from step to step, and results reach the caller only through
 * HelperSaveFWListener callbacks, except for a closing Retrofit update of the device's reported
 * version.
 */
package seldetro.com.ihagroy.common;

import android.app.Activity;
import android.util.Log;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.DeviceModeBoot;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.TeamAbonadoResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Holds one connection and one flashing session in its fields, so calls follow the order conectar,
 * OnConnected(true), setDataHex, writeDataBoot. Fields written on the connect thread (socket, out,
 * in, equipo) are read later on the write thread, and that ordering is what makes them present.
 * destroy closes the streams and also clears equipo, so another conectar is needed before the next
 * writeDataBoot.
 */
public class HelperSaveFirmware {

    /**
     * Connection timeout in milliseconds for Socket.connect. READ_TIMEOUT is set with
     * setSoTimeout, so any input.read in the SendData methods that waits longer than 5000 ms
     * throws SocketTimeoutException, which ends writeDataBoot through its catch.
     */
    private int TIMEOUT = 3000;
    private int READ_TIMEOUT = 5000;
    /**
     * Second comma-separated field of the reply to command 'S', filled by Send_S and later sent to
     * the web service by getDataTeam; it stays empty until Send_S succeeds.
     */
    private String versionNew = "";
    private String IDMicro = "";

    private int wait;
    /**
     * Milliseconds the connect thread sleeps before opening the socket; zero unless setDelay is
     * called.
     */
    private int delay;
    /**
     * Block size in bytes reported by the device in reply to 'b'. It sizes the block buffers and
     * is the modulus used for alignment, so it must be positive before Process_DataHex or
     * Compare_DataHex runs: with 0 the % operations throw ArithmeticException.
     */
    private int bootloaderBlock = 0;
    /**
     * TCP port used by conectar; nothing in this class changes it.
     */
    private int port = Constants.PORT_PANEL;
    private Socket socket = null;
    private OutputStream out = null;
    private InputStream in = null;
    /**
     * Start address (2 bytes, big-endian) of the block currently being filled. At times it is the
     * same array object as a parsed line's Address rather than a copy, so writes through either
     * reference affect both.
     */
    private byte[] addressInicio;
    /**
     * Shared success flag: each protocol step clears it on entry and sets it only on success, and
     * writeDataBoot runs a step only while it is true. After Process_DataHex or Compare_DataHex it
     * holds whatever the last block exchange left, so a file that yields no block leaves it false.
     */
    private boolean m_Inicio_Proceso;
    /**
     * Firmware image as Intel HEX text, one record per entry; lines that do not start with ':' or
     * have even length are skipped by getLineHex.
     */
    private ArrayList<String> dataHex = null;
    /**
     * Mismatch text from CompareBytesbyBytes; when it is empty, writeDataBoot reports the generic
     * verification string instead.
     */
    private String errorMessage = "";
    private Activity activity;
    private HelperSaveFWListener helperSaveFWListener;
    /**
     * Target device: it supplies the IP, the boot address that stops the HEX walk, and the
     * subscriber MAC for the web service lookup. destroy sets it to null.
     */
    private DeviceModeBoot equipo = new DeviceModeBoot();

    public HelperSaveFirmware(Activity activity) {
        this.activity = activity;
    }


    public void setWait(int wait) {
        this.wait = wait;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * The list reference is stored as given and must be non-null before writeDataBoot, whose first
     * statement calls size() on it.
     */
    public void setDataHex(ArrayList<String> dataHex) {
        this.dataHex = dataHex;
    }

    public ArrayList<String> getDataHex() {
        return dataHex;
    }

    /**
     * Every callback site uses the listener without a null check, so it must be set before
     * conectar or writeDataBoot.
     */
    public void setConnectedListener(HelperSaveFWListener helperSaveFWListener) {
        this.helperSaveFWListener = helperSaveFWListener;
    }



    /**
     * VALIDAR DIRECCION IP: CUATRO PARTES, LAS TRES PRIMERAS ENTRE 0 Y 254
     */
    protected boolean validar(String ip) {
        try {
            // split drops trailing empty strings, so "10.0.0." gives three parts and fails. Only
            // the first three parts are parsed and range-checked, so the fourth may be any
            // non-empty text; "10.0.0.x" passes. A non-numeric part among the first three throws
            // NumberFormatException, and a null ip throws NullPointerException; both end as false.
            final String[] parts = ip.split( "\\." );
            if ( parts.length != 4 ) {
                return false;
            }
            for (int i = 0 ; i < 3; ++i ) {
                final int c = Integer.parseInt( parts[i] );
                if ( c < 0 || c >= 255) {
                    return false;
                }
            }
            return true;
        } catch( Exception e ) {
            return false;
        }
    }


    /**
     * Replaces equipo, then either rejects the address at once or connects on a new thread and
     * reports the result through OnConnected from that thread. On success the socket streams go
     * into out and in and the device is marked connected. On any exception destroy runs, which
     * also nulls equipo, before the exception message is reported.
     */
    public void conectar(DeviceModeBoot equipo) {
        this.equipo = equipo;
        if(validar(equipo.getIpAddress()) == false) {
            // A rejected address is reported on the calling thread before any thread starts, and
            // equipo has already been replaced by the argument.
            helperSaveFWListener.OnConnected(false, activity.getResources().getString(R.string.update_firmware_team_5) + " => x.x.x.255");
            return;
        }

        try {
            Thread thread = new Thread(() -> {
                try {
                    Thread.sleep(delay);
                    socket = new Socket();
                    // connect blocks for up to TIMEOUT ms; a refused or timed-out attempt throws
                    // and lands in the catch below.
                    socket.connect(new InetSocketAddress(this.equipo.getIpAddress(), port), TIMEOUT);
                    socket.setSoTimeout(READ_TIMEOUT);
                    if(socket.isConnected())
                    {
                        // INICIAR OUT Y IN
                        out = socket.getOutputStream();
                        in = socket.getInputStream();

                        // The device is marked connected only after both streams are stored, so a
                        // listener reacting to OnConnected(true) finds out and in ready.
                        this.equipo.setConnected(true);
                        helperSaveFWListener.OnConnected(true, activity.getResources().getString(R.string.update_firmware_team_6));
                    }else {
                        destroy();
                        helperSaveFWListener.OnConnected(false,  activity.getResources().getString(R.string.update_firmware_team_7));
                    }
                } catch (Exception e) {
                    destroy();
                    // Because destroy also nulls equipo, a failed attempt needs a fresh conectar
                    // call with the device.
                    helperSaveFWListener.OnConnected(false, e.getMessage());
                }

            });
            thread.start();
        }catch (Exception e) {
            helperSaveFWListener.OnConnected(false, e.getMessage());
        }
    }


    /**
     * Streams are closed only when the socket reports connected; the fields are nulled either way,
     * so a later writeDataBoot without a new conectar fails on the null socket. An exception while
     * closing is logged and skips the remaining assignments, which leaves the old references in
     * place.
     */
    public void destroy() {
        try {
            if(socket != null) {
                if(socket.isConnected()) {
                    out.close();
                    in.close();
                    socket.close();
                }
            }

            socket = null;
            out = null;
            in = null;
            equipo = null;
        } catch (Exception ex) {
            Log.e("HELPER-SAVE-FW", ex.getMessage());
        }
    }

    /**
     * Sends a single command byte and returns after one read of at most 100 bytes, so only the
     * bytes available to that one read are captured. The reply is stored in response as bytes and
     * as ASCII text. For Write the result depends on markers in the text; for Read and Login it is
     * true when any byte arrived. Every caller in this class passes Read.
     */
    protected boolean SendData(OutputStream output, InputStream input, Constants.enumAccionComando enumAccionComando, Constants.enumComandoAlcomConfig enumComandoAlcomConfig, Response response) throws Exception {
        output.write(BufferWriteConfigAlcom1(enumAccionComando.getByte(), enumComandoAlcomConfig.getByte()));
        output.flush();

        byte[] bufferReceived = new byte[100];
        // read blocks until at least one byte arrives or READ_TIMEOUT passes. At end of stream it
        // returns -1, and copyOfRange(…, 0, -1) then throws IllegalArgumentException, so a closed
        // connection surfaces as an exception rather than as false.
        int read = input.read(bufferReceived, 0, 100);
        response.setArrayBytes(Arrays.copyOfRange(bufferReceived, 0, read));

        switch (enumAccionComando) {
            case Write:
                // indexOf must be greater than 0, so a marker at the very start of the reply does
                // not count: "OK" alone returns false while "xOK" returns true. If neither OK nor
                // EX is found, a CX marker throws with a localized message.
                int idx = response.getData().indexOf("OK");
                if (idx > 0)
                    return true;
                else {
                    idx = response.getData().indexOf("EX");
                    if (idx > 0) return false;
                    else {
                        idx = response.getData().indexOf("CX");
                        if (idx > 0)
                            throw new Exception(activity.getResources().getString(R.string.update_firmware_team_8));
                        else return false;
                    }
                }
            case Read:
            case Login:
                // Read and Login succeed on any non-empty reply; content checks are left to the
                // Send_* callers.
                return response.getData().length() > 0;
        }

        return false;
    }

    /**
     * Same exchange as the one-byte SendData but with a payload; the address frames (H) and block
     * frames (B) of EnviarBuffer_Red and CompareHexandFlash go through here.
     */
    protected boolean SendData(OutputStream output, InputStream input, Constants.enumAccionComando enumAccionComando, Constants.enumComandoAlcomConfig enumComandoAlcomConfig, byte[] buffer, Response response) throws Exception {
        // For E, F and None the caller's buffer is sent as it is. Any other command gets its byte
        // prefixed, so H with a 3-byte address becomes a 4-byte frame.
        if (enumComandoAlcomConfig == Constants.enumComandoAlcomConfig.E || enumComandoAlcomConfig == Constants.enumComandoAlcomConfig.F || enumComandoAlcomConfig == Constants.enumComandoAlcomConfig.None) {
            output.write(buffer);
        } else {
            output.write(BufferWriteConfigAlcom2(enumComandoAlcomConfig.getByte(), buffer));
        }
        output.flush();

        byte[] bufferReceived = new byte[100];
        int read = input.read(bufferReceived, 0, 100);
        response.setArrayBytes(Arrays.copyOfRange(bufferReceived, 0, read));

        switch (enumAccionComando) {
            case Write:
                int idx = response.getData().indexOf("OK");
                if (idx > 0)
                    return true;
                else {
                    idx = response.getData().indexOf("EX");
                    if (idx > 0) return false;
                    else {
                        idx = response.getData().indexOf("CX");
                        if (idx > 0)
                            throw new Exception(activity.getResources().getString(R.string.update_firmware_team_8));
                        else return false;
                    }
                }
            case Read:
            case Login:
                return response.getData().length() > 0;
        }

        return false;
    }


    /**
     * Variant for reading back a whole block. It keeps reading until it has at least
     * bootloaderBlock bytes, the 4097-byte buffer is full, or the stream ends, so the reply to 'g'
     * is not limited to what the first read returns.
     */
    protected boolean SendData2(OutputStream output, InputStream input, Constants.enumAccionComando enumAccionComando, Constants.enumComandoAlcomConfig enumComandoAlcomConfig, byte[] buffer, Response response) throws Exception {
        if (enumComandoAlcomConfig == Constants.enumComandoAlcomConfig.E || enumComandoAlcomConfig == Constants.enumComandoAlcomConfig.F || enumComandoAlcomConfig == Constants.enumComandoAlcomConfig.None) {
            output.write(buffer);
        } else {
            output.write(BufferWriteConfigAlcom2(enumComandoAlcomConfig.getByte(), buffer));
        }
        output.flush();

        byte[] bufferReceived = new byte[4097];
        int read = input.read(bufferReceived, 0, 4097);
        // The loop is skipped when the first read returns 0 or less. With block 256 and a first
        // read of 100 bytes, it asks for up to 3997 more and repeats until read reaches 256.
        while (read > 0 && read < bootloaderBlock && read < 4097) {
            int n = input.read(bufferReceived, read, 4097 - read);
            if (n < 0) break;
            read += n;
        }

        response.setArrayBytes(Arrays.copyOfRange(bufferReceived, 0, read));

        switch (enumAccionComando) {
            case Write:
                int idx = response.getData().indexOf("OK");
                if (idx > 0) {
                    return true;
                } else {
                    idx = response.getData().indexOf("EX");
                    if (idx > 0) {
                        return false;
                    } else {
                        idx = response.getData().indexOf("CX");
                        if (idx > 0) {
                            throw new Exception(activity.getResources().getString(R.string.update_firmware_team_8));
                        } else {
                            return false;
                        }
                    }
                }
            case Read:
            case Login:
                return response.getData().length() > 0;
        }
        return false;
    }


    // REGISTROS DE LECTURA Y ESCRITURA CON EL ALCOM
    public static byte[] BufferWriteConfigAlcom1(byte accion, byte comando) {
        // Frame for a command without payload: the command byte alone.
        byte[] bufferComponents1 = {comando};
        return CombineBuffer(bufferComponents1);
    }

    /**
     * Command byte first, then the payload: command c with {0x00,0x00,0x20} gives
     * {c,0x00,0x00,0x20}.
     */
    public static byte[] BufferWriteConfigAlcom2(byte comando, byte[] data) {
        return CombineBuffer(new byte[]{comando}, data);
    }

    /**
     * Payload first, command byte last; block frames use it to put F after the 2-byte length.
     */
    public static byte[] BufferWriteConfigAlcom3(byte[] data, byte comando) {
        byte[] b1 = {comando};
        return CombineBuffer(data, b1);
    }


    // COMBINAR VARIOS ARRAYS
    public static byte[] CombineBuffer(byte[]... buf) {
        // Concatenates the arrays in argument order into a new array of their total length, so {1}
        // and {2,3} give {1,2,3}. A null element throws NullPointerException.
        int count = 0;
        for (byte[] buffer : buf) {
            count += buffer.length;
        }
        ByteBuffer bb = ByteBuffer.allocate(count);
        for (byte[] b : buf) {
            bb.put(b);
        }

        return bb.array();
    }

    // CONVERITR HEX TO ARRAYBYTES
    public static byte[] convertHexStringToByteArray(String s) {
        // Two hex digits per byte, in either case, high digit first: "0A1F" gives {0x0A,0x1F}. An
        // odd-length string throws StringIndexOutOfBoundsException on its last digit, and a
        // non-hex digit throws NumberFormatException.
        byte[] byteArray = new byte[s.length() / 2];
        for (int i = 0; i < s.length(); i += 2) {
            byteArray[i / 2] = (byte) Integer.parseInt(s.substring(i, i + 2), 16);
        }

        return byteArray;
    }

    // CONVERTIR BYTE[] TO INT
    public static int convertByteArrayToInt2(byte[] b) {
        // Big-endian over the first four bytes: {0x00,0x00,0x01,0x02} gives 258. Fewer than four
        // bytes throws ArrayIndexOutOfBoundsException.
        return (((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | ((b[3] & 0xff) << 0));
    }


    /**
     * Reads two bytes as an unsigned big-endian 16-bit value, so {0x12,0x34} gives 0x1234 (4660);
     * used for HEX record addresses and segment values.
     */
    public static int convertAddressToInt(byte[] b) {
        return ((b[0] & 0xff) << 8) | ((b[1] & 0xff) << 0);
    }

    /**
     * Always yields two big-endian bytes holding the low 16 bits. 64 gives "40", padded to "0040",
     * then {0x00,0x40}; 0x1234 gives {0x12,0x34}. Values of 255 and up take four hex digits
     * directly, and digits above 0xFFFF are dropped, so 0x12345 gives {0x23,0x45}.
     */
    public static byte[] convertIntToByteArray(int value) throws Exception {
        String s = IntToHexString(value, value < 255 ? 2 : 4);
        if (value < 255) {
            s = String.format("%4s", s).replace(' ', '0');
        }

        return convertHexStringToByteArray(s);
    }


    // CONVERTIR INT TO HEX STRING
    public static String IntToHexString(int i, int digits) throws Exception {
        // Emits the lowest `digits` nibbles of i, most significant first, in uppercase: (0x1A3, 2)
        // gives "A3", and (0x1A3, 4) gives "01A3".
        char[] result = new char[digits];
        for (int shift = digits - 1; shift >= 0; shift--)
            result[digits - shift - 1] = ByteToHexChar((byte) ((i >> (shift * 4)) & 0xF));

        return new String(result);
    }


    public static char ByteToHexChar(byte i) throws Exception {
        if (i < 0 || i > 15)
            throw new Exception("IntToHexChar: input out of range for Hex value");
        // Maps 0–9 to '0'–'9' (0x30 + i) and 10–15 to 'A'–'F' (0x37 + 10 = 0x41 = 'A'); anything
        // else throws, though IntToHexString always passes a nibble already masked to 0–15.
        return (char) (i < 10 ? 0x30 + i : 0x37 + i);
    }

    /**
     * Block address under an Intel HEX type 02 (extended segment) record: segment times 16 plus
     * offset, halved, as three big-endian bytes. Segment {0x10,0x00} and offset {0x00,0x20} give
     * 0x10000 + 0x20 = 0x10020, halved to 0x8010, padded to "008010", so {0x00,0x80,0x10}. Only
     * the first two Segment bytes are read.
     */
    public static byte[] ReturnCorrelativo1(byte[] Segment, byte[] Address) {
        long segmentBase = convertAddressToInt(Segment) << 4;
        long offset = convertAddressToInt(Address);
        long _correlativo = (offset + segmentBase) / 2;

        String hexString = Long.toHexString(_correlativo);
        // The largest possible value, (0xFFFF0 + 0xFFFF) / 2 = 0x87FF7, fits in six digits, so the
        // result is always three bytes.
        return convertHexStringToByteArray(String.format("%6s", hexString).replace(' ', '0'));
    }


    /**
     * Block address under a type 04 (extended linear) record: segment in the upper 16 bits and
     * offset in the lower, as four big-endian bytes and not halved. Segment {0x00,0x01} and offset
     * {0x02,0x00} give 0x10200, so {0x00,0x01,0x02,0x00}.
     */
    public static byte[] ReturnCorrelativo3(byte[] Segment, byte[] Address) {
        long segmentBase = convertAddressToInt(Segment) << 16;
        long offset = convertAddressToInt(Address);
        long _correlativo = segmentBase + offset;
        byte[] _corre = convertIntToArrayBytes(_correlativo);
        Log.e("CONV", "" + _corre);
        return _corre;

    }

    /**
     * Low 32 bits of the value as four big-endian bytes; higher bits are dropped.
     */
    public static byte[] convertIntToArrayBytes(long hex) {
        byte b5 = (byte) (hex >> 24);
        byte b6 = (byte) (hex >> 16);
        byte b7 = (byte) (hex >> 8);
        byte b8 = (byte) hex;

        return new byte[]{b5, b6, b7, b8};
    }




    //LINEAS DE TRAMAS A DIRECCIONES
    private Format_HEX getLineHex(String sLine) {
        // Parses one Intel HEX record ':LLAAAATT<data>CC' into a Format_HEX. A well-formed record
        // has ':' plus an even count of hex digits, so its length is odd. A line without a leading
        // ':' or with even length comes back with Start set, and both walks treat that as skip.
        Format_HEX obj = new Format_HEX();
        try {
            if (sLine.indexOf(':') != 0) {
                obj.Start = true;
                return obj;
            } else {
                if ((sLine.length() % 2) == 0) {
                    obj.Start = true;
                    return obj;
                }
            }
            // For ":0400100001020304E2" this gives Size 4, Address {0x00,0x10}, Type 0, Data
            // {1,2,3,4} from characters 9 to 17, and Checksum 0xE2 from characters 17 to 19. A
            // line shorter than its length byte claims throws StringIndexOutOfBoundsException,
            // which the rethrow passes to the caller's catch.
            obj.Size = Integer.parseInt(sLine.substring(1, 3), 16);
            obj.Address[0] = (byte) Integer.parseInt(sLine.substring(3, 5), 16);
            obj.Address[1] = (byte) Integer.parseInt(sLine.substring(5, 7), 16);
            obj.Type = Short.parseShort(sLine.substring(7, 9), 16);
            int nPos = 9 + 2 * obj.Size;
            obj.Data = convertHexStringToByteArray(sLine.substring(9, nPos));
            obj.Checksum = Integer.parseInt(sLine.substring(nPos, nPos + 2), 16);
        } catch (Exception ex) {
            throw ex;
        }

        return obj;
    }

    public static String ByteArrayToString(byte[] ba) {
        // Two lowercase hex digits per byte, so {0x00,0x00,0x20} gives "000020";
        // CompareBytesbyBytes parses this back as a number.
        StringBuilder hex = new StringBuilder(ba.length * 2);
        for (byte b : ba)
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    public static String ToHexString(int i) {
        // Width 4 is used from 255 up, and %02x gives at least two lowercase digits: 10 gives
        // "0x0a" and 0x1234 gives "0x1234". A negative byte passed in is sign-extended, so -1
        // gives "0xffffffff".
        int len = i < 255 ? 2 : 4;
        String toString = String.format("%02x", i);
        String pad = leftPadding(toString, '0', len);
        return "0x" + pad;
    }

    public static String leftPadding(String pStr, char pPaddingCharacter, int pWidth) {
        // Pads on the left to pWidth by formatting with spaces and then replacing every space, so
        // spaces already inside pStr are replaced too; a longer string comes back unchanged.
        return String.format("%" + pWidth + "s", pStr).replace(' ', pPaddingCharacter);
    }

    public static String rightPadding(String pStr, char pPaddingCharacter, int pWidth) {
        // A negative width makes String.format left-justify, so the padding lands on the right.
        return String.format("%" + (-pWidth) + "s", pStr).replace(' ', pPaddingCharacter);
    }


    // PROCESAR LA INFORMACION AL BTM
    public void writeDataBoot() {
        // Starts the flashing sequence. An empty list is reported at once through onPostExecuteFW
        // on the calling thread; otherwise onPreExecuteFW is called there and the protocol runs on
        // a new thread. The socket must come from a completed conectar, and the block size is
        // obtained by the sequence itself through Send_b.
        if (dataHex.size() == 0) {
            this.helperSaveFWListener.onPostExecuteFW(activity.getResources().getString(R.string.update_firmware_team_9));
            return;
        }else {
            helperSaveFWListener.onPreExecuteFW();
        }

        try {
            Thread thread = new Thread(() -> {
                try {
                    Thread.sleep(200);

                    // A null socket, from no conectar or after destroy, throws
                    // NullPointerException here, which is reported through the catch below.
                    if (socket.isConnected()) {
                        // Send_Esc reads no reply and leaves the flag untouched; Send_P is the
                        // first step that sets it.
                        Send_Esc(out);
                        Send_P(out, in);
                        // Each following step runs only if the previous one left the flag true. A
                        // failing step either throws (Error or Exception, both caught below) or,
                        // in Compare_DataHex, just leaves the flag false, so the remaining guarded
                        // steps are skipped.
                        if (m_Inicio_Proceso) Send_s(out, in);
                        if (m_Inicio_Proceso) Send_a(out, in);
                        if (m_Inicio_Proceso) Send_b(out, in);
                        if (m_Inicio_Proceso) Send_A(out, in);
                        if (m_Inicio_Proceso) Send_a(out, in);
                        if (m_Inicio_Proceso) Send_e(out, in);
                        // Send_b must have set bootloaderBlock before this point, since the block
                        // walk sizes and aligns its buffer with it.
                        if (m_Inicio_Proceso) Process_DataHex(out, in);
                        Thread.sleep(1000);
                        if (m_Inicio_Proceso) Send_a(out, in);
                        if (m_Inicio_Proceso) Send_A(out, in);
                        // Verification reads back the same blocks just written and sets
                        // errorMessage on the first block whose contents differ.
                        if (m_Inicio_Proceso) Compare_DataHex(out, in);
                        Thread.sleep(500);
                        if (m_Inicio_Proceso) Send_S(out, in);
                        if (m_Inicio_Proceso) Send_E(out);
                        // Only enqueues the web requests. The success callback below fires without
                        // waiting for them, and their failures are only logged.
                        if (m_Inicio_Proceso) getDataTeam(equipo.getMacabonado());
                        // A null message means success. Otherwise the caller gets the mismatch
                        // text from verification, or the generic failure string when errorMessage
                        // is empty.
                        if (m_Inicio_Proceso) this.helperSaveFWListener.onPostExecuteFW(null);
                        else this.helperSaveFWListener.onPostExecuteFW(errorMessage.isEmpty() ? activity.getResources().getString(R.string.update_firmware_team_19) : errorMessage);
                    } else {
                        helperSaveFWListener.onPostExecuteFW(activity.getResources().getString(R.string.update_firmware_team_7));
                    }

                } catch (Exception | Error e) {
                    // Error is caught as well because the Send_* steps signal a bad reply by
                    // throwing Error. The message passed on can be null for exceptions created
                    // without one.
                    helperSaveFWListener.onPostExecuteFW(e.getMessage());
                }
            });

            thread.start();
        } catch (Exception e) {
            helperSaveFWListener.onPostExecuteFW(e.getMessage());
        }
    }

    // 1.- ENVIAR COMANDO ESC
    protected void Send_Esc(OutputStream out) throws Exception {
        // Two ESC bytes, sent without waiting for a reply.
        byte[] dataArray = {27, 27};
        out.write(dataArray);
        out.flush();
    }

    // 2.- ENVIAR COMANDO P
    protected void Send_P(OutputStream out, InputStream in) throws Exception {
        // The reply must be exactly "S"; any extra byte makes the equals check fail.
        m_Inicio_Proceso = false;
        Response response = new Response();
        if (SendData(out, in, Constants.enumAccionComando.Read, Constants.enumComandoAlcomConfig.P, response) == false) {
            throw new Error("Ocurrio un problema de comunicación en la trama 'P'.");
        } else {
            if (response.getData().equals("S") == false) {
                throw new Error("Respuesta de la trama 'P' incorrecta.");
            }
        }
        m_Inicio_Proceso = true;
    }

    // obtener
    protected void Send_s(OutputStream out, InputStream in) throws Exception {
        m_Inicio_Proceso = false;
        Response response = new Response();
        String _IDMicro;

        if (SendData(out, in, Constants.enumAccionComando.Read, Constants.enumComandoAlcomConfig.s, response) == false) {
            throw new Error(activity.getResources().getString(R.string.update_firmware_team_11) +  " s");
        } else {
            if (response.getArrayBytes().length > 0) {
                byte[] data = response.getArrayBytes();
                m_Inicio_Proceso = true;

                // The reply's first three bytes are formatted in reverse order as uppercase hex
                // pairs, so {0x12,0x34,0x56} gives "56 34 12". A reply shorter than three bytes
                // throws ArrayIndexOutOfBoundsException after the flag was already set true, and
                // that exception still ends the sequence through writeDataBoot's catch.
                _IDMicro = String.format("%02X", data[2]) + " " + String.format("%02X", data[1]);
                _IDMicro += " " + String.format("%02X", data[0]);

                IDMicro = _IDMicro.toUpperCase();

            } else {
                throw new Error(activity.getResources().getString(R.string.update_firmware_team_10) + " 's' " + activity.getResources().getString(R.string.update_firmware_team_12));
            }
        }
    }

    // obtener
    protected void Send_a(OutputStream out, InputStream in) throws Exception {
        m_Inicio_Proceso = false;
        Response response = new Response();
        if (SendData(out, in, Constants.enumAccionComando.Read, Constants.enumComandoAlcomConfig.a, response) == false) {
            throw new Error(activity.getResources().getString(R.string.update_firmware_team_11) + " 'a'");
        } else {
            // The reply must be exactly "Y".
            if (response.getData().equals("Y") == false) {
                throw new Error(activity.getResources().getString(R.string.update_firmware_team_10) + " 'a' " + activity.getResources().getString(R.string.update_firmware_team_12));
            }
        }
        m_Inicio_Proceso = true;
    }


    // obtener
    protected void Send_b(OutputStream out, InputStream in) throws Exception {
        m_Inicio_Proceso = false;
        Response response = new Response();
        if (SendData(out, in, Constants.enumAccionComando.Read, Constants.enumComandoAlcomConfig.b, response) == false) {
            throw new Error(activity.getResources().getString(R.string.update_firmware_team_11) + " 'b'");
        } else {
            // Only the first character must be 'Y'; the next two bytes carry the block size.
            if (response.getData().substring(0, 1).equals("Y") == false) {
                throw new Error(activity.getResources().getString(R.string.update_firmware_team_10) + " 'b' " + activity.getResources().getString(R.string.update_firmware_team_12));
            }
        }
        // copyOfRange pads with zeros when the reply is shorter, so "Y" plus the single byte 0x02
        // reads as {0x02,0x00}, and "Y" alone reads as {0,0}.
        byte[] bufferBootloaderBlock = Arrays.copyOfRange(response.getArrayBytes(), 1, 3);

        // BigInteger reads the two bytes as a signed big-endian number: {0x01,0x00} gives 256,
        // while a first byte of 0x80 or above gives a negative value. The check below rejects
        // that, as it rejects 0.
        BigInteger value = new BigInteger(bufferBootloaderBlock);
        int block = value.intValue();
        if (block <= 0) {
            throw new Error(activity.getResources().getString(R.string.update_firmware_team_10) + " 'b' " + activity.getResources().getString(R.string.update_firmware_team_12));
        }
        bootloaderBlock = block;
        m_Inicio_Proceso = true;
    }


    // obtener
    protected void Send_A(OutputStream out, InputStream in) throws Exception {
        m_Inicio_Proceso = false;
        Response response = new Response();
        if (SendData(out, in, Constants.enumAccionComando.Read, Constants.enumComandoAlcomConfig.A, response) == false) {
            throw new Error(activity.getResources().getString(R.string.update_firmware_team_11) + " 'A'");
        } else {
            // Accepted when the first reply byte is 13; the remaining bytes are not examined.
            if (response.getArrayBytes()[0] != 13) {
                throw new Error(activity.getResources().getString(R.string.update_firmware_team_10) + " 'A' " + activity.getResources().getString(R.string.update_firmware_team_12));
            }
        }
        m_Inicio_Proceso = true;
    }

    /**
     * Uses the same reply rule as Send_A (first byte 13), but also reports its start, failure and
     * completion texts through onShowNameProcess, with the failure text shown before throwing.
     */
    protected void Send_e(OutputStream out, InputStream in) throws Exception {
        m_Inicio_Proceso = false;
        Response response = new Response();
        helperSaveFWListener.onShowNameProcess( activity.getResources().getString(R.string.update_firmware_team_13) + "...", false);

        if (SendData(out, in, Constants.enumAccionComando.Read, Constants.enumComandoAlcomConfig.e, response) == false) {
            helperSaveFWListener.onShowNameProcess(activity.getResources().getString(R.string.update_firmware_team_16), true);
            throw new Error(activity.getResources().getString(R.string.update_firmware_team_11) + " 'e'");
        } else {
            if (response.getArrayBytes()[0] != 13) {
                helperSaveFWListener.onShowNameProcess(activity.getResources().getString(R.string.update_firmware_team_15), true);
                throw new Error(activity.getResources().getString(R.string.update_firmware_team_10) + " 'e' " + activity.getResources().getString(R.string.update_firmware_team_12));
            }
        }
        m_Inicio_Proceso = true;

        helperSaveFWListener.onShowNameProcess(activity.getResources().getString(R.string.update_firmware_team_14), false);
    }

    // obtener
    protected void Send_S(OutputStream out, InputStream in) throws Exception {
        m_Inicio_Proceso = false;
        Response response = new Response();

        if (SendData(out, in, Constants.enumAccionComando.Read, Constants.enumComandoAlcomConfig.S, response) == false) {
            throw new Error(activity.getResources().getString(R.string.update_firmware_team_11) + " 'S'");
        } else {

            if (response.getArrayBytes().length > 0) {
                m_Inicio_Proceso = true;
                // The reply is split on commas and field index 1 becomes versionNew, so "x,2.10,y"
                // gives "2.10". A reply without a comma throws ArrayIndexOutOfBoundsException
                // after the flag was set true.
                String[] split = response.getData().split(",");
                versionNew = split[1];

            } else {
                throw new Error(activity.getResources().getString(R.string.update_firmware_team_10) + " 'S' " + activity.getResources().getString(R.string.update_firmware_team_12));
            }
        }

    }

    // ENVIAR COMANDO E
    protected void Send_E(OutputStream out) throws Exception {
        // Frames the E command byte with payload byte 69 and sends it without reading a reply; the
        // flag is left as it was.
        out.write(BufferWriteConfigAlcom2(Constants.enumComandoAlcomConfig.E.getByte(), new byte[]{69}));
        out.flush();
    }


    // PROCESAR LA INFORMACION AL BTM
    protected void Process_DataHex(OutputStream out, InputStream in) throws Exception {
        // Walks the HEX records in order and packs type 00 data into blocks of bootloaderBlock
        // bytes aligned to multiples of that size, with gaps filled with 0xFF. Each completed
        // block goes to EnviarBuffer_Red at an address derived from the last extended address
        // record. A partial block is sent when an address jump leaves its slot or when a 01, 02 or
        // other non-05 record arrives. The walk stops at the end-of-file record or at an extended
        // address record whose data equals the device's boot address.
        try {
            m_Inicio_Proceso = false;

            helperSaveFWListener.onShowNameProcess( activity.getResources().getString(R.string.update_firmware_team_17) + "...", false);


            // Data of the last extended address record, with its type kept in nSegmentAddr; while
            // nSegmentAddr is still 0, the block address is offset/2 in three bytes.
            byte[] setSegmentMemory = {0, 0, 0};
            boolean bFileBegin = true;

            // nNextAddr is the address just after the previous data record and is used to detect
            // gaps. nSlot is the exclusive end address of the block being filled, bNewSegment is
            // true while the block holds bytes not yet sent, and bFileBegin makes the next data
            // record choose a new block start.
            int nNextAddr = 0, nSegmentAddr = 0;
            Format_HEX pLine = new Format_HEX();

            int nSlot = 0;
            boolean bNewSegment = false;

            addressInicio = new byte[2];
            // nPos is the fill level of _Buffer and also the byte count reported to
            // onProgressUpdateFW.
            byte[] _Buffer = new byte[bootloaderBlock];

            int nPos = 0;

            // The maximum is the line count times 16, while progress arrives as bytes per block
            // sent.
            helperSaveFWListener.onSetProgressMaximum(dataHex.size() * 16);


            // READ INFORMATION FROM THE TEXT FILES
            for (Iterator<String> iterator = dataHex.iterator(); iterator.hasNext(); ) {

                String line = iterator.next();
                pLine = getLineHex(line);

                // Non-record lines are skipped without touching any state.
                if (pLine.Start == true) {
                    continue;
                }

                if (pLine.Type == 0x00) {
                    // Record at 00 Type, Normal Memory Area of the Device
                    int dwInputAddress = convertAddressToInt(pLine.Address);

                    if (bFileBegin) {
                        bFileBegin = false;

                        // At a block start, a record that continues exactly where the previous
                        // data ended starts the block at its own address; otherwise the block
                        // starts at the aligned base below it. With block 64, a record at 0x50
                        // after data ending at 0x40 gives base 0x50 - 0x10 = 0x40 and nSlot 0x80.
                        if (dwInputAddress == nNextAddr) {
                            nSlot = convertAddressToInt(pLine.Address) + bootloaderBlock;
                            Arrays.fill(addressInicio, (byte) 0);
                            addressInicio = pLine.Address;

                        } else {
                            nSlot = dwInputAddress - (dwInputAddress % bootloaderBlock) + bootloaderBlock;
                            Arrays.fill(addressInicio, (byte) 0);
                            addressInicio = convertIntToByteArray(dwInputAddress - (dwInputAddress % bootloaderBlock));
                        }
                    }

                    if (dwInputAddress != nNextAddr) {
                        // Gap inside the current block while bytes are pending: fill with 0xFF
                        // from nNextAddr up to the record. Data ending at 0x60 with the record at
                        // 0x70 gives 16 bytes of 0xFF. This test must come before the next one: it
                        // keeps bNewSegment true, so the next test, which needs it false, does not
                        // fill a second time.
                        if (dwInputAddress < nSlot && (dwInputAddress + pLine.Size) <= nSlot && bNewSegment == true) {
                            int dif = dwInputAddress - nNextAddr;
                            for (int i = 0; i < dif; i++) {
                                _Buffer[nPos] = (byte) 0xFF;
                                nPos++;
                            }
                            bNewSegment = true;
                        }

                        // Block with nothing pending: restart it at the aligned base and fill from
                        // there to the record with 0xFF. In the 0x50 example with block 64, nPos
                        // becomes 16 before the record's bytes go in.
                        if (dwInputAddress < nSlot && (dwInputAddress + pLine.Size) <= nSlot && bNewSegment == false) {
                            nPos = 0;
                            int dif = dwInputAddress - (dwInputAddress - (dwInputAddress % bootloaderBlock));
                            for (int i = 0; i < dif; i++) {
                                _Buffer[nPos] = (byte) 0xFF;
                                nPos++;
                            }
                            bNewSegment = true;
                        }

                        // Record beyond the current block: send what is pending (EnviarBuffer_Red
                        // pads the rest with 0xFF), then begin a new block at the record's aligned
                        // base, pre-filled with 0xFF up to the record's offset within it.
                        if (dwInputAddress >= nSlot && bNewSegment == true) {
                            byte[] dataCorr = null;
                            // The block address depends on the last extended record type: 2 uses
                            // ReturnCorrelativo1, 4 uses ReturnCorrelativo3, and anything else
                            // uses offset/2 as three bytes. For example 0x0040 gives 0x20,
                            // "000020", {0x00,0x00,0x20}.
                            if (nSegmentAddr == 2)
                                dataCorr = ReturnCorrelativo1(setSegmentMemory, addressInicio);
                            else if (nSegmentAddr == 4)
                                dataCorr = ReturnCorrelativo3(setSegmentMemory, addressInicio);
                            else
                                dataCorr = convertHexStringToByteArray(String.format("%6s", Long.toHexString(convertAddressToInt(addressInicio) / 2)).replace(' ', '0'));

                            // ENVIAR COMANLOS
                            EnviarBuffer_Red(out, in, dataCorr, _Buffer, nPos);

                            helperSaveFWListener.onProgressUpdateFW(nPos,true, false);

                            Arrays.fill(_Buffer, (byte) 0);
                            Arrays.fill(addressInicio, (byte) 0);

                            // CHANGE VALUE IF THE ADDRESS IS ALIGNED TO THE BLOCK
                            if (dwInputAddress % bootloaderBlock == 0) {
                                // A record on a block boundary starts the new block itself, with
                                // nothing pre-filled.
                                addressInicio = pLine.Address;
                                nSlot = convertAddressToInt(pLine.Address) + bootloaderBlock;
                                nPos = 0;
                            } else {
                                nSlot = dwInputAddress - (dwInputAddress % bootloaderBlock) + bootloaderBlock;
                                addressInicio = convertIntToByteArray(dwInputAddress - (dwInputAddress % bootloaderBlock));
                                int dif = dwInputAddress - (dwInputAddress - (dwInputAddress % bootloaderBlock));
                                nPos = 0;
                                for (int i = 0; i < dif; i++) {
                                    _Buffer[nPos] = (byte) 0xFF;
                                    nPos++;
                                }

                            }
                        }
                    }

                    // From here the record's bytes are copied in one at a time, and the block is
                    // sent each time it fills.
                    bNewSegment = true;
                    for (int i = 0; i < pLine.Size; i++) {
                        _Buffer[nPos] = pLine.Data[i];
                        nPos++;

                        // Check memory slot boundary
                        if (nPos == bootloaderBlock) {
                            // Full block: send it at addressInicio, report it, and clear the
                            // buffer and the start address.
                            byte[] dataCorr = null;
                            if (nSegmentAddr == 2) {
                                dataCorr = ReturnCorrelativo1(setSegmentMemory, addressInicio);

                            } else if (nSegmentAddr == 4) {
                                dataCorr = ReturnCorrelativo3(setSegmentMemory, addressInicio);

                            } else
                                dataCorr = convertHexStringToByteArray(String.format("%6s", Long.toHexString(convertAddressToInt(addressInicio) / 2)).replace(' ', '0'));

                            // EXECUTE FUNCTIONS

                            EnviarBuffer_Red(out, in, dataCorr, _Buffer, nPos);

                            helperSaveFWListener.onProgressUpdateFW(nPos, true, false);

                            Arrays.fill(_Buffer, (byte) 0);
                            Arrays.fill(addressInicio, (byte) 0);

                            // If bytes of this record remain, the next block starts after the
                            // bytes already consumed. With block 64, a 16-byte record at 0x38
                            // fills the block at its eighth byte, so the next block starts at 0x40
                            // with nSlot 0x80. Otherwise bFileBegin lets the next record choose
                            // its own start.
                            if (i + 1 < pLine.Size) {
                                addressInicio = convertIntToByteArray(convertAddressToInt(pLine.Address) + (i + 1));
                                nSlot = convertAddressToInt(addressInicio) + bootloaderBlock;
                                bFileBegin = false;
                            } else {
                                bFileBegin = true;
                            }
                            bNewSegment = false;
                            nPos = 0;
                        }
                    }

                    // Gap detection for the next record uses the end of this one, whether or not a
                    // block was sent inside it.
                    nNextAddr = dwInputAddress + pLine.Size;

                } else if (pLine.Type == 0x01) {
                    // End-of-file record: send any pending partial block, then end the walk
                    // whatever its data.
                    if (bNewSegment == true) {

                        byte[] dataCorr = null;
                        if (nSegmentAddr == 2)
                            dataCorr = ReturnCorrelativo1(setSegmentMemory, addressInicio);
                        else if (nSegmentAddr == 4)
                            dataCorr = ReturnCorrelativo3(setSegmentMemory, addressInicio);
                        else
                            dataCorr = convertHexStringToByteArray(String.format("%6s", Long.toHexString(convertAddressToInt(addressInicio) / 2)).replace(' ', '0'));

                        // EXECUTE FUNCTIONS
                        EnviarBuffer_Red(out, in, dataCorr, _Buffer, nPos);

                        helperSaveFWListener.onProgressUpdateFW(nPos, true, false);

                        bNewSegment = false;
                        bFileBegin = true;
                        nPos = 0;
                        Arrays.fill(_Buffer, (byte) 0);
                        Arrays.fill(addressInicio, (byte) 0);
                    }

                    nSegmentAddr = pLine.Type;
                    setSegmentMemory = pLine.Data;

                    // Returning here skips every later record, including any type 00 data after
                    // this one.
                    if (Arrays.equals(setSegmentMemory, this.equipo.getAddressBoot()))
                        return;
                    else if (pLine.Type == 1)
                        return;

                } else if (pLine.Type == 0x02) // Record at "02" Type, between "00" Type and "01" Type, to award memory beyond 64KB
                {
                    // Extended segment record: the pending block is flushed under the old base
                    // before the switch, so each block is addressed with the base that was current
                    // when its bytes were read.
                    if (bNewSegment == true) {

                        byte[] dataCorr = null;
                        if (nSegmentAddr == 2)
                            dataCorr = ReturnCorrelativo1(setSegmentMemory, addressInicio);
                        else if (nSegmentAddr == 4)
                            dataCorr = ReturnCorrelativo3(setSegmentMemory, addressInicio);
                        else
                            dataCorr = convertHexStringToByteArray(String.format("%6s", Long.toHexString(convertAddressToInt(addressInicio) / 2)).replace(' ', '0'));

                        // EXECUTE FUNCTIONS
                        EnviarBuffer_Red(out, in, dataCorr, _Buffer, nPos);

                        helperSaveFWListener.onProgressUpdateFW(nPos, true, false);

                        bNewSegment = false;
                        bFileBegin = true;
                        nPos = 0;
                        Arrays.fill(_Buffer, (byte) 0);
                        Arrays.fill(addressInicio, (byte) 0);
                    }
                    nSegmentAddr = pLine.Type;
                    setSegmentMemory = pLine.Data;
                    if (Arrays.equals(setSegmentMemory, equipo.getAddressBoot()))
                        return;

                } else if (pLine.Type != 0x05) {
                    // Any other record type except "05", e.g. "04" Type, between "00" Type and "01" Type Same as 02 Type, this is used instead of the latter for HEX32
                    if (bNewSegment == true) {
                        // Other types, such as 04 (extended linear) or 03, flush and switch the
                        // base like 02. A type other than 2 or 4 then falls back to the offset/2
                        // address.
                        byte[] dataCorr = null;
                        if (nSegmentAddr == 2)
                            dataCorr = ReturnCorrelativo1(setSegmentMemory, addressInicio);
                        else if (nSegmentAddr == 4)
                            dataCorr = ReturnCorrelativo3(setSegmentMemory, addressInicio);
                        else
                            dataCorr = convertHexStringToByteArray(String.format("%6s", Long.toHexString(convertAddressToInt(addressInicio) / 2)).replace(' ', '0'));

                        // EXECUTE FUNCTIONS
                        EnviarBuffer_Red(out, in, dataCorr, _Buffer, nPos);

                        helperSaveFWListener.onProgressUpdateFW(nPos, true, false);

                        bNewSegment = false;
                        bFileBegin = true;
                        nPos = 0;
                        Arrays.fill(_Buffer, (byte) 0);
                        Arrays.fill(addressInicio, (byte) 0);
                    }
                    nSegmentAddr = pLine.Type;
                    setSegmentMemory = pLine.Data;
                    if (Arrays.equals(setSegmentMemory, equipo.getAddressBoot()))
                        return;

                } else if (pLine.Type == 0x05) {
                    // Record at "05" Type, between "00" Type and "01" Type BIT-32 absolute address for the start of the program
                    continue;
                }
            }

        } catch (Exception e) {
            m_Inicio_Proceso = false;
            helperSaveFWListener.onShowNameProcess( activity.getResources().getString(R.string.update_firmware_team_18), true);

            // The flag is cleared and the error shown before rethrowing, so writeDataBoot reports
            // the exception's message.
            throw e;
        }
    }


    // ENVIAR COMANDOS
    protected void EnviarBuffer_Red(OutputStream out, InputStream in, byte[] dataCorr, byte[] _Buffer, int length) throws Exception {

        // Writes one block. It pads the block to bootloaderBlock with 0xFF in a new array, leaving
        // the caller's _Buffer unchanged, sends the address with H, then sends the length, F and
        // the data with B. The flag ends true only if both replies start with byte 13; otherwise
        // an Exception with the localized write error is thrown.
        byte[] buffer = _Buffer;

        if (length != bootloaderBlock) {

            byte[] b1 = new byte[bootloaderBlock];

            int sourceOffset = 0;
            int destinationOffset = 0;
            System.arraycopy(buffer, sourceOffset, b1, destinationOffset, length);

            byte arrayFF[] = {-1};
            // With block 64 and 40 bytes pending, bytes 40 to 63 become 0xFF.
            for (int j = length; j < bootloaderBlock; j++) {
                b1[j] = arrayFF[0];
            }
            buffer = b1;
            length = bootloaderBlock;
        }


        new ArrayList<>();

        try {
            m_Inicio_Proceso = false;

            // ENVIAR DIRECCION
            Response responseDir = new Response();
            // H frame: the command byte, then dataCorr (3 or 4 address bytes).
            boolean dir = SendData(out, in, Constants.enumAccionComando.Read, Constants.enumComandoAlcomConfig.H, dataCorr, responseDir);


            // dir is true only for a non-empty reply, so index 0 exists.
            if (dir == true && responseDir.getArrayBytes()[0] == 13) {
                // length equals bootloaderBlock here and is encoded as two big-endian bytes, so 64
                // gives {0x00,0x40}.
                byte[] sr = convertIntToByteArray(length);

                // The resulting B frame is B, length high, length low, F, then the block; for
                // block 64 that is 68 bytes.
                byte[] dataCommand = CombineBuffer(
                        BufferWriteConfigAlcom3(sr, Constants.enumComandoAlcomConfig.F.getByte()),
                        buffer);

                responseDir.ResetValues();
                boolean dat = SendData(out, in, Constants.enumAccionComando.Read, Constants.enumComandoAlcomConfig.B, dataCommand, responseDir);
                if (dat == true) {
                    if (responseDir.getArrayBytes()[0] == 13) {
                        m_Inicio_Proceso = true;
                    } else {
                        m_Inicio_Proceso = false;
                    }
                }
            }
            // Covers every failure path: a bad H reply, a false B exchange, or a B reply not
            // starting with 13 all leave the flag false.
            if (m_Inicio_Proceso == false) {
                throw new Exception(activity.getResources().getString(R.string.update_firmware_team_18));
            }
        } catch (Exception ex) {
            m_Inicio_Proceso = false;

            throw ex;
        }
    }


    private void Compare_DataHex(OutputStream out, InputStream in) throws Exception {
        // Repeats Process_DataHex's block walk, with the same alignment, 0xFF fill and addressing,
        // but checks each block with CompareHexandFlash. A mismatch or a failed read does not
        // throw: it shows an error and breaks out of the loop with the flag false, and
        // writeDataBoot then skips its remaining steps. An exception clears the flag, shows the
        // error and is rethrown.
        try {
            m_Inicio_Proceso = false;

            this.helperSaveFWListener.onShowNameProcess("Verificando Flash...",false);

            byte[] setSegmentMemory = {0, 0, 0};

            boolean bFileBegin = true;

            int nNextAddr = 0, nSegmentAddr = 0;
            Format_HEX pLine = new Format_HEX();

            int nSlot = 0;
            boolean bNewSegment = false;

            addressInicio = new byte[2];
            byte[] _Buffer = new byte[bootloaderBlock];

            int nPos = 0;

            helperSaveFWListener.onSetProgressMaximum(dataHex.size() * 16);

            // READ INFORMATION FROM THE TEXT FILES
            lineas:
            for (Iterator<String> iterator = dataHex.iterator(); iterator.hasNext(); ) {

                String line = iterator.next();
                pLine = getLineHex(line);

                if (pLine.Start == true) {
                    continue;
                }

                if (pLine.Type == 0x00) {
                    // Record at 00 Type, Normal Memory Area of the Device
                    int dwInputAddress = convertAddressToInt(pLine.Address);

                    if (bFileBegin) {
                        bFileBegin = false;

                        if (dwInputAddress == nNextAddr) {
                            nSlot = convertAddressToInt(pLine.Address) + bootloaderBlock;
                            Arrays.fill(addressInicio, (byte) 0);
                            addressInicio = pLine.Address;

                        } else {
                            nSlot = dwInputAddress - (dwInputAddress % bootloaderBlock) + bootloaderBlock;
                            Arrays.fill(addressInicio, (byte) 0);
                            addressInicio = convertIntToByteArray(dwInputAddress - (dwInputAddress % bootloaderBlock));
                        }
                    }
                    if (dwInputAddress != nNextAddr) {
                        if (dwInputAddress < nSlot && (dwInputAddress + pLine.Size) <= nSlot && bNewSegment == true) {
                            int dif = dwInputAddress - nNextAddr;
                            for (int i = 0; i < dif; i++) {
                                _Buffer[nPos] = (byte) 0xFF;
                                nPos++;
                            }
                            bNewSegment = true;
                        }

                        if (dwInputAddress < nSlot && (dwInputAddress + pLine.Size) <= nSlot && bNewSegment == false) {
                            nPos = 0;
                            int dif = dwInputAddress - (dwInputAddress - (dwInputAddress % bootloaderBlock));
                            for (int i = 0; i < dif; i++) {
                                _Buffer[nPos] = (byte) 0xFF;
                                nPos++;
                            }
                            bNewSegment = true;
                        }

                        if (dwInputAddress >= nSlot && bNewSegment == true) {
                            byte[] dataCorr = null;
                            if (nSegmentAddr == 2)
                                dataCorr = ReturnCorrelativo1(setSegmentMemory, addressInicio);
                            else if (nSegmentAddr == 4)
                                dataCorr = ReturnCorrelativo3(setSegmentMemory, addressInicio);
                            else
                                dataCorr = convertHexStringToByteArray(String.format("%6s", Long.toHexString(convertAddressToInt(addressInicio) / 2)).replace(' ', '0'));

                            // ENVIAR COMANLOS

                            CompareHexandFlash(out, in, dataCorr, _Buffer, nPos);

                            // This unlabeled break sits in the for loop, not in a switch, so it
                            // ends the whole walk with the flag false.
                            if (m_Inicio_Proceso == false) {
                                this.helperSaveFWListener.onShowNameProcess("Error en la trama verificación.", true);
                                break;
                            } else {
                                helperSaveFWListener.onProgressUpdateFW( nPos,true, false);

                                Arrays.fill(_Buffer, (byte) 0);
                                Arrays.fill(addressInicio, (byte) 0);

                                // CHANGE VALUE IF THE ADDRESS IS ALIGNED TO THE BLOCK
                                if (dwInputAddress % bootloaderBlock == 0) {
                                    addressInicio = pLine.Address;
                                    nSlot = convertAddressToInt(pLine.Address) + bootloaderBlock;
                                    nPos = 0;
                                } else {
                                    nSlot = dwInputAddress - (dwInputAddress % bootloaderBlock) + bootloaderBlock;
                                    addressInicio = convertIntToByteArray(dwInputAddress - (dwInputAddress % bootloaderBlock));
                                    int dif = dwInputAddress - (dwInputAddress - (dwInputAddress % bootloaderBlock));
                                    nPos = 0;
                                    for (int i = 0; i < dif; i++) {
                                        _Buffer[nPos] = (byte) 0xFF;
                                        nPos++;
                                    }
                                }
                            }
                        }
                    }

                    bNewSegment = true;
                    for (int i = 0; i < pLine.Size; i++) {
                        _Buffer[nPos] = pLine.Data[i];
                        nPos++;

                        if (nPos == bootloaderBlock) {
                            byte[] dataCorr = null;
                            if (nSegmentAddr == 2) {
                                dataCorr = ReturnCorrelativo1(setSegmentMemory, addressInicio);

                            } else if (nSegmentAddr == 4) {
                                dataCorr = ReturnCorrelativo3(setSegmentMemory, addressInicio);

                            } else
                                dataCorr = convertHexStringToByteArray(String.format("%6s", Long.toHexString(convertAddressToInt(addressInicio) / 2)).replace(' ', '0'));

                            // EXECUTE FUNCTIONS
                            CompareHexandFlash(out, in, dataCorr, _Buffer, nPos);

                            if (m_Inicio_Proceso == true) {

                                helperSaveFWListener.onProgressUpdateFW(nPos, true, false);

                                Arrays.fill(_Buffer, (byte) 0);
                                Arrays.fill(addressInicio, (byte) 0);

                                if (i + 1 < pLine.Size) {
                                    addressInicio = convertIntToByteArray(convertAddressToInt(pLine.Address) + (i + 1));
                                    nSlot = convertAddressToInt(addressInicio) + bootloaderBlock;
                                    bFileBegin = false;
                                } else {
                                    bFileBegin = true;
                                }
                                nPos = 0;
                                bNewSegment = false;

                            } else {
                                this.helperSaveFWListener.onShowNameProcess( activity.getResources().getString(R.string.update_firmware_team_19), true);
                                // The label lineas exits the record loop from inside the byte
                                // loop; a plain break would end only the byte loop, and the walk
                                // would continue with the next record.
                                break lineas;
                            }
                        }
                    }

                    nNextAddr = dwInputAddress + pLine.Size;

                } else if (pLine.Type == 0x01) {
                    if (bNewSegment == true) {

                        byte[] dataCorr = null;
                        if (nSegmentAddr == 2)
                            dataCorr = ReturnCorrelativo1(setSegmentMemory, addressInicio);
                        else if (nSegmentAddr == 4)
                            dataCorr = ReturnCorrelativo3(setSegmentMemory, addressInicio);
                        else
                            dataCorr = convertHexStringToByteArray(String.format("%6s", Long.toHexString(convertAddressToInt(addressInicio) / 2)).replace(' ', '0'));

                        // EXECUTE FUNCTIONS
                        CompareHexandFlash(out, in, dataCorr, _Buffer, nPos);

                        // On success the walk still returns below; on failure, break ends the loop
                        // and the flag stays false.
                        if (m_Inicio_Proceso == false) {
                            this.helperSaveFWListener.onShowNameProcess( activity.getResources().getString(R.string.update_firmware_team_19), true);
                            break;

                        } else {
                            helperSaveFWListener.onProgressUpdateFW( nPos,true, false);

                            bNewSegment = false;
                            bFileBegin = true;
                            nPos = 0;
                            Arrays.fill(_Buffer, (byte) 0);
                            Arrays.fill(addressInicio, (byte) 0);
                        }
                    }

                    nSegmentAddr = pLine.Type;
                    setSegmentMemory = pLine.Data;

                    if (Arrays.equals(setSegmentMemory, equipo.getAddressBoot()))
                        return;
                    else if (pLine.Type == 1)
                        return;

                } else if (pLine.Type == 0x02) // Record at "02" Type, between "00" Type and "01" Type, to award memory beyond 64KB
                {
                    if (bNewSegment == true) {

                        byte[] dataCorr = null;
                        if (nSegmentAddr == 2)
                            dataCorr = ReturnCorrelativo1(setSegmentMemory, addressInicio);
                        else if (nSegmentAddr == 4)
                            dataCorr = ReturnCorrelativo3(setSegmentMemory, addressInicio);
                        else
                            dataCorr = convertHexStringToByteArray(String.format("%6s", Long.toHexString(convertAddressToInt(addressInicio) / 2)).replace(' ', '0'));

                        // EXECUTE FUNCTIONS
                        CompareHexandFlash(out, in, dataCorr, _Buffer, nPos);

                        if (m_Inicio_Proceso == true) {

                            helperSaveFWListener.onProgressUpdateFW( nPos, true, false);

                            bNewSegment = false;
                            bFileBegin = true;
                            nPos = 0;
                            Arrays.fill(_Buffer, (byte) 0);
                            Arrays.fill(addressInicio, (byte) 0);
                        } else {
                            this.helperSaveFWListener.onShowNameProcess( activity.getResources().getString(R.string.update_firmware_team_19), true);
                            break;
                        }

                    }
                    nSegmentAddr = pLine.Type;
                    setSegmentMemory = pLine.Data;
                    if (Arrays.equals(setSegmentMemory, equipo.getAddressBoot()))
                        return;

                } else if (pLine.Type != 0x05) {
                    // Any other record type except "05", e.g. "04" Type, between "00" Type and "01" Type Same as 02 Type, this is used instead of the latter for HEX32
                    if (bNewSegment == true) {
                        byte[] dataCorr = null;
                        if (nSegmentAddr == 2)
                            dataCorr = ReturnCorrelativo1(setSegmentMemory, addressInicio);
                        else if (nSegmentAddr == 4)
                            dataCorr = ReturnCorrelativo3(setSegmentMemory, addressInicio);
                        else
                            dataCorr = convertHexStringToByteArray(String.format("%6s", Long.toHexString(convertAddressToInt(addressInicio) / 2)).replace(' ', '0'));

                        // EXECUTE FUNCTIONS
                        CompareHexandFlash(out, in, dataCorr, _Buffer, nPos);

                        if (m_Inicio_Proceso == true) {
                            helperSaveFWListener.onProgressUpdateFW( nPos, true, false);

                            bNewSegment = false;
                            bFileBegin = true;
                            nPos = 0;
                            Arrays.fill(_Buffer, (byte) 0);
                            Arrays.fill(addressInicio, (byte) 0);
                        } else {
                            this.helperSaveFWListener.onShowNameProcess( activity.getResources().getString(R.string.update_firmware_team_19), true);
                            break;
                        }
                    }
                    nSegmentAddr = pLine.Type;
                    setSegmentMemory = pLine.Data;
                    if (Arrays.equals(setSegmentMemory, equipo.getAddressBoot()))
                        return;

                } else if (pLine.Type == 0x05) {
                    // Record at "05" Type, between "00" Type and "01" Type BIT-32 absolute address for the start of the program
                    continue;
                }
            }

        } catch (Exception e) {
            m_Inicio_Proceso = false;
            this.helperSaveFWListener.onShowNameProcess( activity.getResources().getString(R.string.update_firmware_team_19), true);

            throw e;
        } finally {
            // NOTIFICAR FIN DE LA VERIFICACION
            if (m_Inicio_Proceso) {
                // This runs on normal return, on break and on exception. Every failure leaves the
                // flag false and the exception path clears it, so finish is signalled only when
                // every block compared matched.
                helperSaveFWListener.onProgressUpdateFW( 0, true, true);
            }
        }
    }


    // LEER EL BLOQUE DE LA FLASH Y COMPARARLO
    private void CompareHexandFlash(OutputStream out, InputStream in, byte[] dataCorr, byte[] _Buffer, int length) throws Exception {

        // Reads one block back and compares it with the expected data. The expected block is
        // padded to bootloaderBlock with 0xFF exactly as EnviarBuffer_Red pads it before writing.
        // The address goes out with H, then g with the length and F requests the data. The flag
        // ends true only when the read-back equals the padded block in every byte and in length.
        byte[] buffer = _Buffer;
        if (length != bootloaderBlock) {

            byte[] b1 = new byte[bootloaderBlock];

            int sourceOffset = 0;
            int destinationOffset = 0;
            System.arraycopy(buffer, sourceOffset, b1, destinationOffset, length);

            byte arrayFF[] = {-1};
            for (int j = length; j < bootloaderBlock; j++) {
                b1[j] = arrayFF[0];
            }
            buffer = b1;
            length = bootloaderBlock;
        }

        try {
            m_Inicio_Proceso = false;
            // ENVIAR DIRECCION
            Response responseDir = new Response();
            boolean dir = SendData(out, in, Constants.enumAccionComando.Read, Constants.enumComandoAlcomConfig.H, dataCorr, responseDir);

            // A false H exchange, or a first reply byte other than 13, leaves the flag false
            // without setting errorMessage.
            if (dir == true) {
                if (responseDir.getArrayBytes()[0] == 13) {
                    byte[] sr = convertIntToByteArray(length);
                    byte[] dataCommand = BufferWriteConfigAlcom3(sr, Constants.enumComandoAlcomConfig.F.getByte());
                    responseDir.ResetValues();
                    // The g frame is g, length high, length low, F, which is 4 bytes for block 64,
                    // and SendData2 keeps reading until at least 64 bytes are in.
                    boolean dat = SendData2(out, in, Constants.enumAccionComando.Read, Constants.enumComandoAlcomConfig.g, dataCommand, responseDir);
                    if (dat == true) {

                        if (responseDir.getArrayBytes() == null) {
                            m_Inicio_Proceso = false;
                        } else {
                            // Arrays.equals also requires equal lengths, so a read-back with extra
                            // bytes counts as a mismatch.
                            if (Arrays.equals(buffer, responseDir.getArrayBytes())) {
                                m_Inicio_Proceso = true;
                            } else {
                                m_Inicio_Proceso = false;
                                // Only a content mismatch sets errorMessage; a failed exchange
                                // leaves the previous value.
                                errorMessage = CompareBytesbyBytes(buffer, responseDir.getArrayBytes(), dataCorr);
                            }
                        }
                    } else {
                        m_Inicio_Proceso = false;
                    }


                }
            } else {

                m_Inicio_Proceso = false;
            }


        } catch (Exception ex) {
            m_Inicio_Proceso = false;
            throw ex;
        }
    }

    // COMPARAR LOS BYTES PARA COMPROBAR SI NO HAY COLISIONES
    private String CompareBytesbyBytes(byte[] export, byte[] byteArray, byte[] dataCorr) {

        // dataCorr is read as one hex number, so {0x00,0x00,0x20} gives 32, and doubling it
        // reverses the halving used by ReturnCorrelativo1 and the three-byte offset/2 form.
        // Position i is then added, so a mismatch at i = 5 gives 69, shown by ToHexString as
        // "0x45".
        int controlDireccion = Integer.parseInt(ByteArrayToString(dataCorr), 16);

        // The loop runs over the read-back length. When the read-back is a prefix of the expected
        // block, no difference is found and the empty string returned makes writeDataBoot fall
        // back to the generic message.
        for (int i = 0; i != byteArray.length; i++) {
            if (export[i] != byteArray[i]) {
                String direccion = ToHexString((controlDireccion * 2) + i);
                String esperado = ToHexString(export[i]);
                String actual = ToHexString(byteArray[i]);
                return String.format( activity.getResources().getString(R.string.update_firmware_team_19) + " dirección={0} esperado={1} real={2}", direccion, esperado, actual);
            }
        }

        return "";
    }




    /**
     * Callbacks arrive on the worker threads of conectar and writeDataBoot, except for the early
     * rejections, which arrive on the thread that called those methods. An implementation that
     * touches views has to move to the UI thread itself.
     */
    public interface HelperSaveFWListener {
        void OnConnected(boolean connected, String message);
        void onPreExecuteFW();

        /**
         * A null message means the write and verification both succeeded; any other value is the
         * failure text.
         */
        void onPostExecuteFW(String message);

        /**
         * i is the byte count of the block just processed. finish is true only for the final
         * verification signal, which is sent with i = 0, and every call in this class passes e as
         * true.
         */
        void onProgressUpdateFW(int i, boolean e, boolean finish);
        void onSetProgressMaximum(int max);
        void onShowNameProcess(String message, boolean error);
    }


    /**
     * Holds the last reply of one exchange. setArrayBytes keeps the bytes and their US-ASCII text
     * together, so getData and getArrayBytes describe the same reply.
     */
    public class Response {
        private String data, error;
        private byte[] arrayBytes;

        /**
         * Clears the reply before the same instance is reused for the second exchange of a block
         * transfer; getData returns empty text until the next set.
         */
        public void ResetValues() {
            arrayBytes = null;
            data = "";
            error = "";
        }

        public byte[] getArrayBytes() {
            return arrayBytes;
        }

        public void setArrayBytes(byte[] arrayBytes) {
            this.arrayBytes = arrayBytes;
            this.setData(new String(arrayBytes, StandardCharsets.US_ASCII));
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }
    }


    /**
     * One parsed HEX record. Start true marks a line that is not a record, and for such lines Data
     * stays null. Address holds the 16-bit load offset big-endian, and Data holds Size bytes.
     */
    public class Format_HEX {
        public boolean Start = false;
        public int Size = 0;
        public byte[] Address = new byte[2];
        public short Type = 0x00;
        public byte[] Data = null;
        public int Checksum = 0;
    }



    /**
     * Looks up the subscriber by MAC and, when the body is non-null, posts versionNew and its
     * shortened form to the update call. Both requests are asynchronous through Retrofit's
     * enqueue, so their outcome is only logged and never reaches the listener.
     */
    private void getDataTeam(String macAbonado) {
        Log.e("macabonado", ""+macAbonado);
        MethodWs methodws = HelperWs.getVerificarEstadoAbonado().create(MethodWs.class);
        final Call<TeamAbonadoResponse.Data> callWs = methodws.getDataAbonado(macAbonado);
        callWs.enqueue(new Callback<TeamAbonadoResponse.Data>() {
            @Override
            public void onResponse(Call<TeamAbonadoResponse.Data> call, retrofit2.Response<TeamAbonadoResponse.Data> response) {
                if(response.body() != null) {

                    // A non-numeric id throws NumberFormatException inside this callback, and no
                    // update is sent.
                    int idabonado = Integer.parseInt(response.body().getC_idabonado());
                    String compilacion =  subStringFirmware(versionNew);
                    updateFirmwareTeam(idabonado, versionNew, compilacion);

                } else {
                    Log.e("ERROR AL OBTENER", "NO SE PUDO OBTENER LOS DATOS DEL ABONADO");
                }
            }
            @Override
            public void onFailure(Call<TeamAbonadoResponse.Data> call, Throwable e) {
                Log.e("ERROR DE SERVCICIO", "OCURRIO UN ERROR EN EL SERVICIO");
            }
        });
    }

    /**
     * Logs its inputs and sends them to the firmware update endpoint. The reply is not examined,
     * so any HTTP response, including an error status, logs success.
     */
    private void updateFirmwareTeam(int idabonado, String newversion, String compilacion) {
        Log.e("idabonado", ""+idabonado);
        Log.e("newversion", ""+newversion);
        Log.e("compilacion", ""+compilacion);
        MethodWs methodws = HelperWs.getVerificarEstadoAbonado().create(MethodWs.class);
        final Call<TeamAbonadoResponse> callWs = methodws.updateFirmwareAbonado(idabonado, newversion, compilacion);
        callWs.enqueue(new Callback<TeamAbonadoResponse>() {
            @Override
            public void onResponse(Call<TeamAbonadoResponse> call, retrofit2.Response<TeamAbonadoResponse> response) {
               Log.e("SUCCESS", "ACTUALIZACION EXITOSA");
            }
            @Override
            public void onFailure(Call<TeamAbonadoResponse> call, Throwable e) {
                Log.e("ERROR", "OCURRIO UN ERROR EN EL SERVICIO");
            }
        });
    }

    /**
     * Keeps the digits just before the first '.' plus everything from the dot on. It tries the
     * last three, then two, then one characters before the dot and returns the first candidate
     * Constants.isInteger accepts, joined with the rest. For "FW_V12.5" the candidates are "V12",
     * "12" and "2", each joined with ".5". With no dot, or no accepted candidate, the input comes
     * back unchanged.
     */
    private String subStringFirmware(String newVersion) {

        int idx = newVersion.indexOf(".");
        if (idx < 0) return newVersion;
        // Math.max keeps the start at 0 when the dot is within the first three characters, so for
        // "1.0" all three candidates are "1".
        String s_text_3 = newVersion.substring(Math.max(0, idx - 3), idx);
        String s_text_2 = newVersion.substring(Math.max(0, idx - 2), idx);
        String s_text_1 = newVersion.substring(Math.max(0, idx - 1), idx);
        String end = newVersion.substring(idx, newVersion.length());

        if(Constants.isInteger(s_text_3) == true) {
            return s_text_3 + end;
        } else if(Constants.isInteger(s_text_2) == true) {
            return s_text_2 + end;
        } else if(Constants.isInteger(s_text_1) == true) {
            return s_text_1 + end;
        }

        return newVersion;
    }

}
