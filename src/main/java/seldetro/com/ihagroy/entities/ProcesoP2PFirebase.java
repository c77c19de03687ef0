/*
 * Holds one record with identifiers (id, idpersona, nusec, idcomunidad, idabonadopersona), a
 * status string, created and updated text, location strings, and the reply values cod, message and
 * respuesta. It has no annotations and only the implicit no-argument constructor. Whatever fills
 * it therefore matches values to the bean properties named by each getter and setter pair. Nothing
 * is checked, and any field never set stays at 0, false or null.
 */
package seldetro.com.ihagroy.entities;

public class ProcesoP2PFirebase {
    private String id;
    /**
     * Typed as Object, so it keeps whatever type the source supplied, such as a string, number or
     * map. Callers must check the runtime type before casting.
     */
    private Object accion;
    private int idpersona;
    private int nusec;
    private String estadopeticion;
    /**
     * Both timestamps are kept as text, so ordering or comparing them needs parsing first.
     */
    private String created;
    private String updated;
    private String idcomunidad;
    private int idabonadopersona;
    private boolean esprimero;
    /**
     * Like accion, this is an Object whose type is decided when the record is filled. The int
     * field timeout is separate, and nothing here keeps the two in step.
     */
    private Object timeoutdate;
    private String abonadolatitud;
    private String abonadolongitud;
    private String address;
    private int respuesta;
    private int cod;
    private String message;
    private int timeout;
    private boolean wifi;

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public Object getTimeoutdate() {
        return timeoutdate;
    }

    public void setTimeoutdate(Object timeoutdate) {
        this.timeoutdate = timeoutdate;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The boolean getters use the is prefix, so bean-style mappers see properties named wifi and
     * esprimero.
     */
    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIdpersona() {
        return idpersona;
    }

    public void setIdpersona(int idpersona) {
        this.idpersona = idpersona;
    }

    public int getNusec() {
        return nusec;
    }

    public void setNusec(int nusec) {
        this.nusec = nusec;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEstadopeticion() {
        return estadopeticion;
    }

    public void setEstadopeticion(String estadopeticion) {
        this.estadopeticion = estadopeticion;
    }

    public Object getAccion() {
        return accion;
    }

    public void setAccion(Object accion) {
        this.accion = accion;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getAbonadolatitud() {
        return abonadolatitud;
    }

    public void setAbonadolatitud(String abonadolatitud) {
        this.abonadolatitud = abonadolatitud;
    }

    public String getAbonadolongitud() {
        return abonadolongitud;
    }

    public void setAbonadolongitud(String abonadolongitud) {
        this.abonadolongitud = abonadolongitud;
    }

    public String getIdcomunidad() {
        return idcomunidad;
    }

    public void setIdcomunidad(String idcomunidad) {
        this.idcomunidad = idcomunidad;
    }

    public int getIdabonadopersona() {
        return idabonadopersona;
    }

    public void setIdabonadopersona(int idabonadopersona) {
        this.idabonadopersona = idabonadopersona;
    }

    public int getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(int respuesta) {
        this.respuesta = respuesta;
    }

    public boolean isEsprimero() {
        return esprimero;
    }

    public void setEsprimero(boolean esprimero) {
        this.esprimero = esprimero;
    }
}
