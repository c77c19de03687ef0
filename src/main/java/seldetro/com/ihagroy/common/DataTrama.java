/*
 * Field holder for one data frame: connection id, Bluetooth MAC, head/tail and answer flags, a
 * command byte and a payload that starts empty.
 */
package seldetro.com.ihagroy.common;

class DataTrama {
    int IdUser; // id de conexion a la app
    String MacAbonado; // mac del bluetooh conectado al iHaloGroy
    boolean IsHead=false;
    boolean IsTail=false;
    byte Command=(byte) 0;
    byte[] Data = new byte[0];
    boolean IsAnswer=false;
}
