package seldetro.com.ihagroy.common;

import android.os.Handler;
import android.util.Log;

import com.google.common.primitives.Bytes;

import seldetro.com.ihagroy.entities.ItemLocalTeam;
import seldetro.com.ihagroy.entities.ResponseSocket;
import seldetro.com.ihagroy.entities.Wizard;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HelperSocketTCP {

    public static final int LOGIN = 1;
    public static final int REPORT_IP = 2;
    public static final int REPORT_GSM = 3;
    public static final int RESTART = 4;
    public static final int CONFIG_APN = 5;
    public static final int CREDENTIALS = 6;
    public static final int SAVE_CREDENTIALS = 7;
    public static final int GETWIZARD = 8;

    private CompleteListener completeListener;
    public void setOnCompleteListener(CompleteListener listener) {
        completeListener = listener;
    }

    /**
     * Every request frame is CAB + password + command + optional fields + COLA. COLA starts with a
     * comma, so the last field is also comma-terminated before CR LF SUB.
     */
    private final byte[] CAB = new byte[] { (byte) 0x40, (byte) 0x40, (byte) 0x2C, (byte) 0x10, (byte) 0x2C };
    private final byte[] COLA = new byte[] { (byte) 0x2C, (byte) 0x0D, (byte) 0x0A, (byte) 0x1A };
    private final byte[] SEP = new byte[] { (byte) 0x2C };

    private final int TIMEOUT = 3500;
    private final int DELAY = 500;

    /**
     * Request commands start with a comma that separates them from the password. 'r' asks for a
     * read and 'w' for a write.
     */
    private final byte[] R_LOGIN = new byte[] { (byte) 0x2C,(byte) 'r', (byte) '+'};
    private final byte[] R_CREDENTIALS = new byte[] { (byte) 0x2C,(byte) 'r', (byte) 0x9E};
    private final byte[] W_REPORT_IP = new byte[] { (byte) 0x2C,(byte) 'w', (byte) 'n', (byte) 0x2C, (byte) 0x30, (byte) 0x2C, (byte) 0x30, (byte) 0x2C, (byte) 0x31, (byte) 0x2C, (byte) 0x30};
    private final byte[] W_REPORT_GSM = new byte[] { (byte) 0x2C,(byte) 'w', (byte) 'n', (byte) 0x2C, (byte) 0x30, (byte) 0x2C, (byte) 0x31, (byte) 0x2C, (byte) 0x30, (byte) 0x2C, (byte) 0x30};
    private final byte[] W_RESTART = new byte[] { (byte) 0x2C,(byte) 'w', (byte) 'x', (byte) 0x2C};
    private final byte[] W_CONFIG_APN = new byte[] { (byte) 0x2C,(byte) 'w', (byte) 't', (byte) 0x2C};
    private final byte[] W_CREDENTIALS = new byte[] { (byte) 0x2C,(byte) 'w', (byte) 0x9E};

    /**
     * These are the bytes of reply frames, which use a 0x24 header instead of the 0x40 header of
     * requests.
     */
    byte CABRead = (byte) 0x24;
    byte SEPComa = (byte) 0x2C;
    byte COLACR = (byte) 0x0D;
    byte COLALF = (byte) 0x0A;
    byte COLASUB = (byte) 0x1A;
    byte COLAGS = (byte) 0x1D;
    byte READ_CRED = (byte) 0x9E;

    private String HAGROYSMART = "HAGROYSMART?";

    private String apn = "", userApn = "", pwsApn = "";

    private Wizard wizard = new Wizard();
    private List<ItemLocalTeam> openSockets;

    public HelperSocketTCP() {}

    public void setParametersAPN(String apn, String userApn, String pwsApn) {
        this.apn = apn;
        this.userApn = userApn;
        this.pwsApn = pwsApn;
    }

    public void startWizard(final int cmd, final String ip, final int port, final String password_eq, final String ssid, final String password){
        // new Handler() binds to the calling thread's Looper, so start methods must be called from
        // a thread that has one. The work then runs there after DELAY milliseconds.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // A new single-thread pool is made per call. shutdown() lets the submitted task
                // finish and refuses any further tasks.
                ExecutorService es = Executors.newFixedThreadPool(1);
                try {
                    Future<ResponseSocket> future= null;
                    switch (cmd) {
                        case GETWIZARD:
                            future = getTeamWizard(es, ip, port, TIMEOUT);
                            break;
                        case SAVE_CREDENTIALS:
                            future = saveCredentials(es, ip, port, TIMEOUT, password_eq, ssid, password);
                            break;
                        case CREDENTIALS:
                            future = getCredentials(es, ip, port, TIMEOUT, password_eq);
                            break;
                    }
                    es.shutdown();
                    // future.get() waits on a separate thread until the socket task returns,
                    // which can take up to TIMEOUT for the connect plus the wait for the reply.
                    if (future != null)
                        deliverResult(handler, future, wizard);
                    else
                        completeListener.onComplete(null, "No se ha ingresado el comando.", null);
                } catch (Exception e) {
                    completeListener.onComplete(null, e.getMessage(), null);
                }
            }
        }, DELAY);
    }

    public void start(final int cmd, final String ip, final int port, final String password) {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                ExecutorService es = Executors.newFixedThreadPool(1);
                try {
                    Future<ResponseSocket> future= null;
                    switch (cmd) {
                        case REPORT_IP:
                            future = reportIP(es, ip, port, TIMEOUT, password);
                            break;
                        case REPORT_GSM:
                            future = reportGSM(es, ip, port, TIMEOUT, password);
                            break;
                        case RESTART:
                            future = restart(es, ip, port, TIMEOUT, password);
                            break;
                        case CONFIG_APN:
                            // CONFIG_APN is sent only after setParametersAPN gave a non-empty APN.
                            // Otherwise future stays null and the listener gets the no-command
                            // error.
                            if(! apn.equals(""))
                                future = configAPN(es, ip, port, TIMEOUT, password);
                            break;
                        case LOGIN:
                            future = validatePassword(es, ip, port, TIMEOUT, password);
                            break;
                    }
                    es.shutdown();

                    // An unknown cmd, or a command that belongs to startWizard, also leaves future
                    // null.
                    if (future != null)
                        deliverResult(handler, future, null);
                    else
                        completeListener.onComplete(null, "No se ha ingresado el comando.", null);

                } catch (Exception e) {
                    // completeListener must be set beforehand; if it is null, these calls throw
                    // inside the posted Runnable.
                    completeListener.onComplete(null, e.getMessage(), null);
                }
            }
        }, DELAY);
    }

    /**
     * Login password plant
     * @param es ExecutorService
     * @param hostIp Item host scanner
     * @param port Port open
     * @param timeout Time out response
     * @param password the password for the smart
     * @return ResponseSocket asynchronous event
     */
    private Future<ResponseSocket> validatePassword(final ExecutorService es, final String hostIp, final int port, final int timeout, final String password){
        // Each Callable opens its own socket, sends one frame, reads one reply and closes. Any
        // exception becomes a ResponseSocket with false and the exception message.
        return es.submit(new Callable<ResponseSocket>() {
            @Override
            public ResponseSocket call() {
                try {

                    Socket socket = new Socket();

                    socket.connect(new InetSocketAddress(hostIp, port), timeout);
                    socket.setSoTimeout(timeout);

                    // After connect() returns without throwing, isConnected() is true, so the else
                    // branch is reached only if connect behaves otherwise.
                    if (socket.isConnected()) {
                        byte[] buffer = preparePlotLogin(password);
                        OutputStream oStream = socket.getOutputStream();
                        oStream.write(buffer);
                        oStream.flush();

                        InputStreamReader inRead = new InputStreamReader(socket.getInputStream());
                        BufferedReader in = new BufferedReader(inRead);
                        String message = in.readLine();

                        in.close();
                        inRead.close();

                        oStream.close();
                        socket.close();

                        // Any "cEX" in the reply line is taken as a wrong password. Every other
                        // reply counts as success. A null line throws and is reported by the
                        // catch.
                        if (message.indexOf("cEX") > -1)
                            return new ResponseSocket(LOGIN, true,null, "Contraseña incorrecta.");
                        else
                            return new ResponseSocket(LOGIN, true,"Validación con éxito.", null);

                    }else{
                        socket.close();
                        return new ResponseSocket(LOGIN, false, null, "Socket No conectado.");
                    }

                }catch (Exception e) {
                    // The first ResponseSocket argument repeats the command constant, here LOGIN =
                    // 1, so listeners can tell replies apart.
                    return new ResponseSocket(LOGIN, false, null, e.getMessage());
                }
            }
        });
    }

    /**
     * Create the CAB, Body and Tail of the message to be sent to the smart
     * @param password the password for the smart
     * @return Array Byte Full Message
     * @throws Exception
     */
    protected byte[] preparePlotLogin(String password) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(this.CAB); //START FRAME
        stream.write(password.getBytes()); //PASSWORD bytes
        stream.write(this.R_LOGIN); //ASK TO READ r+
        stream.write(this.COLA); //END FRAME
        return stream.toByteArray();
    }

    /**
     * Report IP plant
     * @param es ExecutorService
     * @param hostIp Item host scanner
     * @param port Port open
     * @param timeout Time out response
     * @param password the password for the smart
     * @return ResponseSocket asynchronous event
     */
    private Future<ResponseSocket> reportIP(final ExecutorService es, final String hostIp, final int port, final int timeout, final String password) {
        return es.submit(new Callable<ResponseSocket>() {
            @Override
            public ResponseSocket call() {
                try {

                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(hostIp, port), timeout);
                    socket.setSoTimeout(timeout);

                    if (socket.isConnected()) {
                        byte[] buffer = preparePlotReportIP(password);
                        OutputStream oStream = socket.getOutputStream();
                        oStream.write(buffer);
                        oStream.flush();

                        InputStreamReader inRead = new InputStreamReader(socket.getInputStream());
                        BufferedReader in = new BufferedReader(inRead);
                        String message = in.readLine();

                        in.close();
                        inRead.close();

                        oStream.close();
                        socket.close();

                        if (message.indexOf("cEX") > -1)
                            return new ResponseSocket(REPORT_IP, true, null, "Contraseña incorrecta.");
                        else
                            return new ResponseSocket(REPORT_IP, true, "Reporte IP configurado con éxito.", null);

                    }else{
                        socket.close();
                        return new ResponseSocket(REPORT_IP, false, null, "Socket No conectado.");
                    }

                }catch (Exception e) {
                    return new ResponseSocket(REPORT_IP, false, null, e.getMessage());
                }
            }
        });
    }

    /**
     * Create the CAB, Body and Tail of the message to be sent to the smart
     * @param password the password for the smart
     * @return Array Byte Full Message
     * @throws Exception
     */
    protected byte[] preparePlotReportIP(String password) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(this.CAB); //START FRAME
        stream.write(password.getBytes()); //PASSWORD bytes
        stream.write(this.W_REPORT_IP); //REPORT IP command
        stream.write(this.COLA); //END FRAME
        return stream.toByteArray();
    }

    /**
     * Report GSM plant
     * @param es ExecutorService
     * @param hostIp Item host scanner
     * @param port Port open
     * @param timeout Time out response
     * @param password the password for the smart
     * @return ResponseSocket asynchronous event
     */
    private Future<ResponseSocket> reportGSM(final ExecutorService es, final String hostIp, final int port, final int timeout, final String password) {
        return es.submit(new Callable<ResponseSocket>() {
            @Override
            public ResponseSocket call() {
                try {

                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(hostIp, port), timeout);
                    socket.setSoTimeout(timeout);

                    if (socket.isConnected()) {
                        byte[] buffer = preparePlotReportGSM(password);
                        OutputStream oStream = socket.getOutputStream();
                        oStream.write(buffer);
                        oStream.flush();

                        InputStreamReader inRead = new InputStreamReader(socket.getInputStream());
                        BufferedReader in = new BufferedReader(inRead);
                        String message = in.readLine();

                        in.close();
                        inRead.close();

                        oStream.close();
                        socket.close();

                        if (message.indexOf("cEX") > -1)
                            return new ResponseSocket(REPORT_GSM, true, null, "Contraseña incorrecta.");
                        else
                            return new ResponseSocket(REPORT_GSM, true, "Reporte GSM configurado con éxito.", null);

                    }else{
                        socket.close();
                        return new ResponseSocket(REPORT_GSM, false, null, "Socket No conectado.");
                    }

                }catch (Exception e) {
                    return new ResponseSocket(REPORT_GSM, false, null, e.getMessage());
                }
            }
        });
    }

    /**
     * Create the CAB, Body and Tail of the message to be sent to the smart
     * @param password the password for the smart
     * @return Array Byte Full Message
     * @throws Exception
     */
    protected byte[] preparePlotReportGSM(String password) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(this.CAB); //START FRAME
        stream.write(password.getBytes()); //PASSWORD bytes
        stream.write(this.W_REPORT_GSM); //REPORT GSM command
        stream.write(this.COLA); //END FRAME
        return stream.toByteArray();
    }

    /**
     * Restart plant
     * @param es ExecutorService
     * @param hostIp Item host scanner
     * @param port Port open
     * @param timeout Time out response
     * @param password the password for the smart
     * @return ResponseSocket asynchronous event
     */
    private Future<ResponseSocket> restart(final ExecutorService es, final String hostIp, final int port, final int timeout, final String password) {
        return es.submit(new Callable<ResponseSocket>() {
            @Override
            public ResponseSocket call() {
                try {

                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(hostIp, port), timeout);
                    socket.setSoTimeout(timeout);

                    if (socket.isConnected()) {
                        byte[] buffer = preparePlotRestart(password);
                        OutputStream oStream = socket.getOutputStream();
                        oStream.write(buffer);
                        oStream.flush();

                        InputStreamReader inRead = new InputStreamReader(socket.getInputStream());
                        BufferedReader in = new BufferedReader(inRead);
                        String message = in.readLine();

                        in.close();
                        inRead.close();

                        oStream.close();
                        socket.close();

                        if (message.indexOf("cEX") > -1)
                            return new ResponseSocket(RESTART, true, null, "Contraseña incorrecta.");
                        else
                            return new ResponseSocket(RESTART, true, "Reinicio enviado con éxito.", null);

                    }else{
                        socket.close();
                        return new ResponseSocket(RESTART, false, null, "Socket No conectado.");
                    }

                }catch (Exception e) {
                    return new ResponseSocket(RESTART, false, null, e.getMessage());
                }
            }
        });
    }

    /**
     * Create the CAB, Body and Tail of the message to be sent to the smart
     * @param password the password for the smart
     * @return Array Byte Full Message
     * @throws Exception
     */
    protected byte[] preparePlotRestart(String password) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(this.CAB); //START FRAME
        stream.write(password.getBytes()); //PASSWORD bytes
        stream.write(this.W_RESTART); //RESTART command
        stream.write(this.COLA); //END FRAME
        return stream.toByteArray();
    }

    /**
     * Config APN plant
     * @param es ExecutorService
     * @param hostIp Item host scanner
     * @param port Port open
     * @param timeout Time out response
     * @param password the password for the smart
     * @return ResponseSocket asynchronous event
     */
    private Future<ResponseSocket> configAPN(final ExecutorService es, final String hostIp, final int port, final int timeout, final String password) {
        return es.submit(new Callable<ResponseSocket>() {
            @Override
            public ResponseSocket call() {
                try {

                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(hostIp, port), timeout);
                    socket.setSoTimeout(timeout);

                    if (socket.isConnected()) {
                        // This reads the APN fields stored at call time by setParametersAPN.
                        byte[] buffer = preparePlotConfigAPN(password, apn, userApn, pwsApn);
                        OutputStream oStream = socket.getOutputStream();
                        oStream.write(buffer);
                        oStream.flush();

                        InputStreamReader inRead = new InputStreamReader(socket.getInputStream());
                        BufferedReader in = new BufferedReader(inRead);
                        String message = in.readLine();

                        in.close();
                        inRead.close();

                        oStream.close();
                        socket.close();

                        if (message.indexOf("cEX") > -1)
                            return new ResponseSocket(CONFIG_APN, true, null, "Contraseña incorrecta.");
                        else
                            return new ResponseSocket(CONFIG_APN, true, "Reinicio enviado con éxito.", null);

                    }else{
                        socket.close();
                        return new ResponseSocket(CONFIG_APN, false, null, "Socket No conectado.");
                    }

                }catch (Exception e) {
                    return new ResponseSocket(CONFIG_APN, false, null, e.getMessage());
                }
            }
        });
    }

    /**
     * Create the CAB, Body and Tail of the message to be sent to the smart
     * @param password the password for the smart
     * @param apn APN
     * @param userApn User
     * @param pwsApn Password apn
     * @return Array Byte Full Message
     * @throws Exception
     */
    protected byte[] preparePlotConfigAPN(String password, String apn, String userApn, String pwsApn) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(this.CAB); //START FRAME
        stream.write(password.getBytes()); //PASSWORD bytes
        stream.write(this.W_CONFIG_APN); //CONFIG APN command
        // The APN values are written as given. A comma inside any of them would add a field the
        // device parses separately.
        stream.write(apn.getBytes());
        stream.write(this.SEP); // ,
        stream.write(userApn.getBytes());
        stream.write(this.SEP); // ,
        stream.write(pwsApn.getBytes());
        stream.write(this.COLA); //END FRAME
        return stream.toByteArray();
    }

    /**
     * Query the Wizard team and store its MAC address
     * @param es thread executor service
     * @param hostip The wizard Ip
     * @param port Port open
     * @param timeout not used, TIMEOUT is applied
     * @return ResponseSocket object
     */
    private Future<ResponseSocket> getTeamWizard(final ExecutorService es, final String hostip, final int port, final int timeout){
        return es.submit(new Callable<ResponseSocket>() {
            @Override
            public ResponseSocket call() {
                try{

                    Socket socket = new Socket();

                    // The timeout parameter is ignored here; the class constant TIMEOUT is always
                    // used.
                    socket.connect(new InetSocketAddress(hostip, port), TIMEOUT);
                    socket.setSoTimeout(TIMEOUT);

                    if (socket.isConnected()) {

                        PrintWriter out = new PrintWriter(socket.getOutputStream());
                        // This request is plain text ended by println's line separator, unlike the
                        // binary CAB/COLA frames used by the other commands.
                        out.println(HAGROYSMART);
                        out.flush();

                        InputStreamReader inRead = new InputStreamReader(socket.getInputStream());
                        BufferedReader in = new BufferedReader(inRead);
                        // readLine waits for a newline or end of stream. A null result, meaning
                        // the peer closed the connection, makes message.split throw, and the catch
                        // reports it.
                        String message = in.readLine();

                        in.close();
                        inRead.close();

                        // The reply is split on commas. At least 5 fields are required and the
                        // third one is taken as the MAC.
                        String [] tramas = message.split("\\,");

                        Log.e("SCANNER-SOCKET","--> host connected: " + hostip+ " |message: " + message);

                        if(tramas.length < 5)
                            return new ResponseSocket(GETWIZARD, true, null, "Ocurrio un error en la conexión con el Wizard");

                        if(!tramas[2].trim().isEmpty())
                            wizard.setMac(tramas[2]);

                        return new ResponseSocket(GETWIZARD, true, "Conexión exisota",null);
                    }else{
                        socket.close();
                        return new ResponseSocket(GETWIZARD, false, null, "Ocurrio un error en la conexión con el Wizard.");
                    }
                }catch (Exception e){
                    return new ResponseSocket(GETWIZARD, false, null, e.getMessage());
                }
            }
        });
    }

    /**
     * Read credentials
     * @param es ExecutorService
     * @param hostIp Item host scanner
     * @param port Port open
     * @param timeout Time out response
     * @param password the password for the smart
     * @return ResponseSocket asynchronous event
     */
    private Future<ResponseSocket> getCredentials(final ExecutorService es, final String hostIp, final int port, final int timeout, final String password) {
        return es.submit(new Callable<ResponseSocket>() {
            @Override
            public ResponseSocket call() {
                try {

                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(hostIp, port), timeout);
                    socket.setSoTimeout(timeout);

                    if (socket.isConnected()) {
                        byte[] buffer = preparePlotCredentials(password);
                        OutputStream oStream = socket.getOutputStream();
                        oStream.write(buffer);
                        oStream.flush();

                        InputStream inputStream = socket.getInputStream();

                        // Reads in chunks of up to 100 bytes until the received frame ends with
                        // CR LF SUB or the peer closes the stream.
                        ByteArrayOutputStream received = new ByteArrayOutputStream();
                        byte[] rbuffer = new byte[100];
                        int readed;
                        while ((readed = inputStream.read(rbuffer, 0, rbuffer.length)) != -1) {
                            received.write(rbuffer, 0, readed);
                            byte[] got = received.toByteArray();
                            if (got.length >= 3 && got[got.length - 3] == COLACR && got[got.length - 2] == COLALF && got[got.length - 1] == COLASUB)
                                break;
                        }
                        DataTrama dt = getDataReceived(received.toByteArray());

                        inputStream.close();
                        oStream.close();
                        socket.close();

                        // Both header and tail must be found, and the command must be READ_CRED,
                        // before the wizard fields are filled from the data block.
                        if(dt.IsHead && dt.IsTail){
                            if(dt.Command == READ_CRED){
                                // This calls the byte[] overload, which stores the SSID and key on
                                // the shared wizard object passed to the listener by startWizard.
                                getCredentials(dt.Data);
                                return new ResponseSocket(CREDENTIALS, true,"Conexión exitosa.", null);
                            }else{
                                return new ResponseSocket(CREDENTIALS, true, null, "Error en la conexión. Credenciales incorrectas.");
                            }
                        }else {
                            return new ResponseSocket(CREDENTIALS, true, null, "Error en la conexión. Credenciales incorrectas.");
                        }

                    }else{
                        socket.close();
                        return new ResponseSocket(CREDENTIALS, false, null, "Socket No conectado.");
                    }
                }catch (Exception e) {
                    return new ResponseSocket(CREDENTIALS, false, null, e.getMessage());
                }
            }
        });
    }

    /**
     * Read trama from smart
     * @param rbuffer smart buffer
     * @return DataTrama
     */
    private DataTrama getDataReceived(byte [] rbuffer){
        // Guava's Bytes.indexOf has no start index; the private indexOf below adds one.
        int indexComa = Bytes.indexOf(rbuffer, CABRead);
        int indexOld = 0;
        DataTrama data = new DataTrama();
        int contFrames = 1;
        // A reply frame must start with two 0x24 bytes. The check of indexComa + 1 can read past
        // the end when the first 0x24 is the last byte received; that throws, and the caller's
        // catch turns it into a failed ResponseSocket.
        if(indexComa != -1 && rbuffer[indexComa] == CABRead && rbuffer[(indexComa + 1)] == CABRead){
            data.IsHead = true;
            // Skips the two 0x24 bytes plus three more header bytes, so parsing resumes at the
            // first field, the subscriber MAC.
            indexOld = indexComa + 5;
            // Each pass consumes one comma-terminated field; contFrames selects which field is
            // being read (1 = MAC, 2 = command, 4 = data).
            do {
                indexComa = indexOf(rbuffer, SEPComa, indexOld);
                // No comma is left. The frame counts as tailed here only if CR LF is followed by
                // 0x1D; a 0x1A tail is only recognised in case 4.
                if(indexComa == -1){
                    if(rbuffer[indexOld] == COLACR && rbuffer[indexOld + 1] == COLALF ){
                        indexOld+=2;
                        if(rbuffer[indexOld] == COLAGS)
                            data.IsTail = true;
                    }
                    break;
                }else{
                    switch (contFrames){
                        case 1:
                            byte [] mac = Arrays.copyOfRange(rbuffer,indexOld, indexComa);
                            indexOld = indexComa + 1;
                            data.MacAbonado = new String(mac, StandardCharsets.UTF_8).toUpperCase();
                            contFrames++;
                            break;
                        case 2:
                            // Only the first byte of the command field is kept; it is later
                            // compared with READ_CRED (0x9E).
                            data.Command = rbuffer[indexOld];
                            indexOld = indexComa + 1;
                            // the command block is followed directly by the data block
                            contFrames += 2;
                            break;
                        // Data may itself contain commas, so the data block is taken as everything
                        // up to the tail and not up to the next comma.
                        case 4:
                            //final de datos
                            if(rbuffer[rbuffer.length-1] == COLASUB  && rbuffer[rbuffer.length-2] == COLALF && rbuffer[rbuffer.length-3] == COLACR){
                                // The end bound length-4+1 equals length-3, which drops exactly
                                // the CR LF SUB tail. With 20 bytes read and indexOld 12, Data is
                                // bytes 12 to 16. Any comma written before the tail stays inside
                                // Data.
                                data.Data = Arrays.copyOfRange(rbuffer,indexOld, rbuffer.length-4 + 1);
                                data.IsTail = true;
                                // Setting -1 ends the do-while loop once the data block has been
                                // taken.
                                indexComa = -1;
                            }else{
                                // The tail is not at the end yet, so this moves to the default
                                // case, which stops the loop with IsTail left false.
                                contFrames++;
                                indexOld = indexComa + 1;
                            }
                            break;
                        default:
                            indexComa = -1;
                            break;
                    }

                }
            }while (indexComa != -1);
        }
        return data;
    }

    /**
     * Get the credentials of Wizard SSID y KEY
     * @param data Buffer data
     */
    private void getCredentials(byte [] data){
        byte[] bfBlock;
        int indexComaOld = 0;

        int indexComa = Bytes.indexOf(data, SEPComa);
        // A comma at index 0 or no comma means there is no SSID length; it is taken as 0, or left
        // unset, and parsing restarts at index 0.
        if(indexComa > 0){
            bfBlock = Arrays.copyOfRange(data, 0, indexComa);
            if(bfBlock.length > 0){
                indexComa +=1;
                // The byte is signed, so a length byte of 0x80 or above becomes negative and the
                // SSID is then treated as empty by the check below.
                wizard.setSsid_l((new Byte(bfBlock[0])).intValue());
            }else{
                wizard.setSsid_l(0);
                indexComa = 0;
            }

        }else indexComa = 0;

        indexComaOld = indexComa;
        // indexComa now points just past the first comma, so this finds the comma that ends the
        // key-length field.
        indexComa = indexOf(data, SEPComa, indexComaOld);
        if(indexComa > 0){
            bfBlock = Arrays.copyOfRange(data, indexComaOld, indexComa);
            if(bfBlock.length > 0){
                indexComa += 1;
                wizard.setClave_l((new Byte(bfBlock[0])).intValue());
            }else{
                wizard.setClave_l(0);
            }
        }else indexComa = indexComaOld;

        if(wizard.getSsid_l() > 0){
            // Arrays.copyOfRange pads with zero bytes when ssid_l runs past the end of data, and
            // throws if the start index is beyond it.
            bfBlock = Arrays.copyOfRange(data, indexComa, wizard.getSsid_l() + indexComa);
            if(bfBlock.length > 0) {
                // The +1 skips the comma between the SSID and the key.
                indexComa += wizard.getSsid_l() + 1;
                wizard.setSsid(new String(bfBlock, StandardCharsets.UTF_8));
            }else{
                wizard.setSsid("");
            }
        }else{
            wizard.setSsid("");
        }

        if(wizard.getClave_l() > 0){
            bfBlock = Arrays.copyOfRange(data, indexComa, wizard.getClave_l() + indexComa);
            if(bfBlock.length > 0)
                wizard.setClave(new String(bfBlock, StandardCharsets.UTF_8));
            else
                wizard.setClave("");
        }else{
            wizard.setClave("");
        }

    }

    /**
     * Create the CAB, Body and Tail of the message to be sent to the smart
     * @param password the password for the smart
     * @return Array Byte Full Message
     * @throws Exception
     */
    protected byte[] preparePlotCredentials(String password) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(this.CAB); //START FRAME
        stream.write(password.getBytes()); //PASSWORD bytes
        stream.write(this.R_CREDENTIALS); //ASK TO READ CREDENTIAL
        stream.write(this.COLA); //END FRAME
        return stream.toByteArray();
    }

    /**
     * Save credentials plant
     * @param es ExecutorService
     * @param hostIp Item host scanner
     * @param port Port open
     * @param timeout Time out response
     * @param password_eq the password for the smart
     * @param ssid SSID selected
     * @param password WIFI password
     * @return ResponseSocket asynchronous event
     */
    private Future<ResponseSocket> saveCredentials(final ExecutorService es, final String hostIp, final int port, final int timeout, final String password_eq, final String ssid, final String password) {
        return es.submit(new Callable<ResponseSocket>() {
            @Override
            public ResponseSocket call() {
                try {

                    Socket socket = new Socket();
                    socket.connect(new InetSocketAddress(hostIp, port), timeout);
                    socket.setSoTimeout(timeout);

                    if (socket.isConnected()) {
                        byte[] buffer = preparePlotSaveCredentials(password_eq, ssid, password);
                        OutputStream oStream = socket.getOutputStream();
                        oStream.write(buffer);
                        oStream.flush();

                        InputStreamReader inRead = new InputStreamReader(socket.getInputStream());
                        BufferedReader in = new BufferedReader(inRead);
                        String message = in.readLine();

                        in.close();
                        inRead.close();

                        oStream.close();
                        socket.close();

                        // Here both "cEX" and "wEX" in the reply count as failure.
                        if (message.indexOf("cEX") > -1 || message.indexOf("wEX") > -1)
                            return new ResponseSocket(SAVE_CREDENTIALS, true, null, "Error en la conexión. El equipo no responde.");
                        else
                            return new ResponseSocket(SAVE_CREDENTIALS, true, "Conexión exitosa.", null);

                    }else{
                        socket.close();
                        return new ResponseSocket(SAVE_CREDENTIALS, false, null, "Error en la conexión. El equipo no responde.");
                    }

                }catch (Exception e) {
                    return new ResponseSocket(SAVE_CREDENTIALS, false, null, e.getMessage());
                }
            }
        });
    }

    /**
     * Create the CAB, Body and Tail of the message to be sent to the smart
     * @param password_eq the password for the smart
     * @param ssid SSID selected
     * @param password WIFI password
     * @return Array Byte Full Message
     * @throws Exception
     */
    protected byte[] preparePlotSaveCredentials(String password_eq, String ssid, String password) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(this.CAB); //START FRAME
        stream.write(password_eq.getBytes()); //PASSWORD bytes
        stream.write(this.W_CREDENTIALS); //WRITE CREDENTIALS command
        stream.write(this.SEP); //End block tramas
        // BigInteger.toByteArray gives the minimal two's-complement form. 10 becomes one byte,
        // 0x0A, but 200 becomes two bytes, 0x00 0xC8, because the sign bit needs a leading zero.
        // The reader above takes only one length byte.
        byte[] ssidBytes = ssid.getBytes();
        byte[] passwordBytes = password.getBytes();
        stream.write(bigIntToByteArray(ssidBytes.length));
        stream.write(this.SEP); //End block tramas
        stream.write(bigIntToByteArray(passwordBytes.length));
        stream.write(this.SEP); //End block tramas
        // The length fields count the bytes that getBytes() gives in the platform charset.
        stream.write(ssidBytes);
        stream.write(this.SEP); //End block tramas
        stream.write(passwordBytes);
        stream.write(this.COLA); //END FRAME
        return stream.toByteArray();
    }

    /**
     * Get the index of the first occurrence of pattern in data, starting at startIndexInit
     * @param data byte list source
     * @param pattern byte to find
     * @param startIndexInit first index to check
     * @return index of the byte found, or -1
     */
    private int indexOf(byte[] data, byte pattern, int startIndexInit) {
        return _indexOf(data, pattern, startIndexInit, data.length);
    }

    /**
     * Convert number to byte list
     * @param num int number
     * @return the array block
     */
    private byte[] bigIntToByteArray( final int num) {
        final BigInteger bigInt = BigInteger.valueOf(num);
        return bigInt.toByteArray();
    }

    /**
     * Waits for the socket task on its own thread and posts the result to the handler's thread.
     */
    private void deliverResult(final Handler handler, final Future<ResponseSocket> future, final Wizard result) {
        new Thread(new Runnable() {
            public void run() {
                ResponseSocket response = null;
                Exception failure = null;
                try {
                    response = future.get();
                } catch (Exception e) {
                    failure = e;
                }
                final ResponseSocket r = response;
                final Exception f = failure;
                handler.post(new Runnable() {
                    public void run() {
                        if (f == null)
                            completeListener.onComplete(r, null, result);
                        else
                            completeListener.onComplete(null, f.getMessage(), null);
                    }
                });
            }
        }).start();
    }

    /**
     * Linear scan of [start, end). It returns -1 when the byte is not found or when start >= end.
     */
    private int _indexOf(byte[] source, final byte pattern, final int start, final int end) {
        for (int i = start; i < end; i++) {
            if (source[i] == pattern) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Interface Call Back
     */
    public interface CompleteListener {
        /**
         * Call back listener
         * @param message
         * @param error
         * @param wizard
         */
        void onComplete(ResponseSocket message, String error, Wizard wizard);
    }
}
