/*
 * Holds one set of request values as a plain mutable bean: eighteen private fields, each with a
 * public getter and setter that read or write it directly, plus a toString for logging. Nothing is
 * checked or converted on the way in. There is no constructor, so callers create it empty and fill
 * it through setters, and no field depends on another.
 */
package seldetro.com.ihagroy.entities;

/**
 * Clase: Item
 *
 * <pre>
 *     <b>Descripción:</b>
 *     clase que me sirve como mapeador de datos recibidos.
 * </pre>
 * <br>
 */

public class Item {

    /**
     * String fields start as null and int fields as 0 until a setter runs, and no setter rejects a
     * value, so readers must allow for null and 0.
     */
    private String accion;
    private String nombreEquipo;
    private String codigoCamara;
    private String usuario;
    private String clave;
    private String nombreCamara;
    /**
     * Held as text rather than a boolean, so tests on it compare strings with equals.
     */
    private String stop;
    private String devicetype;
    private String gsoneview;
    private String gsmoreview;
    /**
     * channelview and proveedor are the only int fields that toString prints.
     */
    private int channelview;
    private int proveedor;
    private int closeChannel;
    private int numerovista;
    private int totalvista;
    private int cancleTimeSloop;
    private int cancelFirebaseSensore;
    /**
     * Declared after the int block and read or written only through its accessors; toString does
     * not print it.
     */
    private String urlConect;

    public String getNombreEquipo() {
        return nombreEquipo;
    }

    public void setNombreEquipo(String nombreEquipo) {
        this.nombreEquipo = nombreEquipo;
    }

    public String getAccion() {
        return accion;
    }

    public void setAccion(String accion) {
        this.accion = accion;
    }

    public String getCodigoCamara() {
        return codigoCamara;
    }

    public void setCodigoCamara(String codigoCamara) {
        this.codigoCamara = codigoCamara;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getNombreCamara() {
        return nombreCamara;
    }

    public void setNombreCamara(String nombreCamara) {
        this.nombreCamara = nombreCamara;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getGsoneview() {
        return gsoneview;
    }

    public void setGsoneview(String gsoneview) {
        this.gsoneview = gsoneview;
    }

    public String getGsmoreview() {
        return gsmoreview;
    }

    public void setGsmoreview(String gsmoreview) {
        this.gsmoreview = gsmoreview;
    }

    public int getChannelview() {
        return channelview;
    }

    public void setChannelview(int channelview) {
        this.channelview = channelview;
    }

    public int getProveedor() {
        return proveedor;
    }

    public void setProveedor(int proveedor) {
        this.proveedor = proveedor;
    }

    public int getCloseChannel() {
        return closeChannel;
    }

    public void setCloseChannel(int closeChannel) {
        this.closeChannel = closeChannel;
    }

    public int getNumerovista() {
        return numerovista;
    }

    public void setNumerovista(int numerovista) {
        this.numerovista = numerovista;
    }

    public int getTotalvista() {
        return totalvista;
    }

    public void setTotalvista(int totalvista) {
        this.totalvista = totalvista;
    }

    public int getCancleTimeSloop() {
        return cancleTimeSloop;
    }

    public void setCancleTimeSloop(int cancleTimeSloop) {
        this.cancleTimeSloop = cancleTimeSloop;
    }

    public int getCancelFirebaseSensore() {
        return cancelFirebaseSensore;
    }

    public void setCancelFirebaseSensore(int cancelFirebaseSensore) {
        this.cancelFirebaseSensore = cancelFirebaseSensore;
    }

    public String getUrlConect() {
        return urlConect;
    }

    public void setUrlConect(String urlConect) {
        this.urlConect = urlConect;
    }

    /**
     * Builds the text in the order accion, codigoCamara, usuario, clave, nombreCamara,
     * nombreEquipo, stop, devicetype, gsoneview, gsmoreview, channelview, proveedor, with each
     * String in single quotes, so a null prints as accion='null'. nombreEquipo appears after
     * nombreCamara even though it is declared first. closeChannel, numerovista, totalvista,
     * cancleTimeSloop, cancelFirebaseSensore and urlConect are not printed, so a field shows up in
     * this text only if it is added here.
     */
    @Override
    public String toString() {
        return "Item{" +
                "accion='" + accion + '\'' +
                ", codigoCamara='" + codigoCamara + '\'' +
                ", usuario='" + usuario + '\'' +
                ", clave='" + clave + '\'' +
                ", nombreCamara='" + nombreCamara + '\'' +
                ", nombreEquipo='" + nombreEquipo + '\'' +
                ", stop='" + stop + '\'' +
                ", devicetype='" + devicetype + '\'' +
                ", gsoneview='" + gsoneview + '\'' +
                ", gsmoreview='" + gsmoreview + '\'' +
                ", channelview=" + channelview +
                ", proveedor=" + proveedor +
                '}';
    }
}
