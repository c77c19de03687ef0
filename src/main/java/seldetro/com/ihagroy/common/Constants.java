/*
 * Holds app-wide constants: a session state value, the panel's network port, the device's
 * access-point and server addresses, and byte-valued command enums. The port and addresses are
 * read from system properties once, when the class is first loaded, and fall back to the values in
 * the code. Integer.getInteger also falls back when its property is not a valid integer, so
 * changing a property after class load has no effect.
 */
package seldetro.com.ihagroy.common;

/**
 * Constantes de la aplicacion: estado de sesion, comandos del bootloader del panel y las
 * direcciones del equipo, leidas como ajustes (System properties) con el valor del codigo por defecto.
 */
public class Constants {

    /** Valor de UsuarioMovilFirebase.session cuando la sesion fue cerrada desde otro equipo. */
    public static final int SESSION_DESACTIVADA = 0;

    /** Puerto TCP del panel en la red local (ajuste "ihagroy.panel.port"). */
    public static final int PORT_PANEL = Integer.getInteger("ihagroy.panel.port", 30000);
    /** IP del punto de acceso del equipo en modo configuracion (ajuste "ihagroy.device.ap"). */
    public static final String IP_ACCESS_POINT = System.getProperty("ihagroy.device.ap", "192.168.1.1");
    /** Servidor de descarga de firmware (ajuste "ihagroy.firmware.url"). */
    public static final String URL_FIRMWARE = System.getProperty("ihagroy.firmware.url", "http://203.0.113.10:38100/download");
    /** Servidor de los manuales de los modelos (ajuste "ihagroy.manuals.url"). */
    public static final String URL_MANUALS = System.getProperty("ihagroy.manuals.url", "https://manuals.example/");
    /** Manual de usuario en PDF (ajuste "ihagroy.manual.url"). */
    public static final String URL_MANUAL = System.getProperty("ihagroy.manual.url", "https://docs.example/manual/manual_app.pdf");

    /** Accion de una trama hacia el panel: lectura 'r', escritura 'w' o login '+'. */
    public enum enumAccionComando {
        /**
         * Each action is a single ASCII byte placed in a frame to the panel. The char-to-byte cast
         * keeps the exact code because every character used is below 128.
         */
        Write((byte) 'w'), Read((byte) 'r'), Login((byte) '+');

        private final byte value;

        enumAccionComando(byte value) {
            this.value = value;
        }

        /**
         * Returns the raw byte to write into the frame.
         */
        public byte getByte() {
            return value;
        }
    }

    /** Comandos del bootloader: cada uno es el caracter ASCII de su nombre; None no envia comando. */
    public enum enumComandoAlcomConfig {
        /**
         * Uppercase and lowercase constants are separate commands with different bytes, for
         * example A is 65 and a is 97. None carries byte 0.
         */
        None((byte) 0), A((byte) 'A'), B((byte) 'B'), E((byte) 'E'), F((byte) 'F'), H((byte) 'H'), P((byte) 'P'),
        S((byte) 'S'), a((byte) 'a'), b((byte) 'b'), e((byte) 'e'), g((byte) 'g'), s((byte) 's');

        private final byte value;

        enumComandoAlcomConfig(byte value) {
            this.value = value;
        }

        /**
         * Returns the byte to send for this command, which is 0 for None.
         */
        public byte getByte() {
            return value;
        }
    }

    /**
     * Reports whether the text parses as a Java int. Null, empty text, spaces and values outside
     * the int range all return false, for example "2147483648". A leading sign is accepted, so
     * "-5" and "+5" return true.
     */
    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
