/*
 * Holds one device entry as a Serializable bean and also carries the Firebase Realtime Database
 * listeners attached for it. Two public transient reference/listener pairs, one for state and one
 * for alarms, are assigned directly by callers, and removeReferences detaches each pair from its
 * reference. The data fields have plain accessors with no checks. removeReferences must run before
 * the item is dropped or its listeners are replaced, otherwise the old listeners stay registered
 * and keep receiving changes.
 */
package seldetro.com.ihagroy.entities;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.Serializable;

/**
 * Clase: ItemTeam
 *
 * <pre>
 *     <b>Descripción:</b>
 *     clase que me sirve como mapeador de datos recibidos.
 * </pre>
 *
 */
public class ItemTeam implements Serializable {

    private String macabonado;
    /**
     * Several ids here are Strings (idabonadopersona, idcomunidad), while idabonado, idgroup and
     * idmodelo are ints, so the two kinds cannot be compared directly.
     */
    private String idabonadopersona;
    private String alias;
    private String idcomunidad;
    private int nusec;
    private int idgroup;
    private int idgroupteam;
    /**
     * Latitude and longitude are kept as Strings, so any use as coordinates needs parsing first.
     */
    private String latidud;
    private String longitud;
    private String numerosimcard;
    private String version;
    private String ip;
    private int idmodo;
    private int estadoequipo;
    private int ambasparticiones;
    private String versionequipo;
    private int tiemposirena;
    private String transmisor1;
    private String transmisor2;
    private int maximozonas;
    private int maximosalidas;
    /**
     * A plain flag with no link to any other field; it starts false.
     */
    private boolean select;
    private int idmodelo;
    private String modelo;
    private String nombre;
    private String compilacion;
    private boolean boot;
    /**
     * The three alert flags start explicitly false, which matches Java's default. Nothing here
     * sets or clears them except their setters.
     */
    private boolean alert = false;
    private boolean alertzone1 = false;
    private boolean alertzone2 = false;
    private int totaluser;
    private int idabonado;
    private String compilacionestable;
    private boolean supervisionzona;
    private boolean supervisionsirena;
    private int idversionabonado;
    private int validapeticion;
    private int tiempoarcotierra;
    private int tiempocaidatierra;
    /**
     * Starts at 0. Only setRequest changes it, and there is no increment helper.
     */
    private int request = 0;


    /**
     * Detaches the state listener and then the alarm listener, each from the reference it was
     * stored with. It does not null the fields, so the same pairs remain readable after the call.
     */
    public void removeReferences() {
        // Each pair is checked on its own, so a missing state pair does not stop the alarm pair
        // from being removed. A reference stored without its listener, or the reverse, is skipped.
        if (referenceState != null && listenerState != null)
            referenceState.removeEventListener(listenerState);

        if (referenceAlarm != null && listenerAlarm != null)
            referenceAlarm.removeEventListener(listenerAlarm);
    }

    /**
     * Transient keeps these out of Java serialization, so a deserialized copy has all four null
     * and removeReferences does nothing on it. The listeners must therefore be removed through the
     * instance that holds them.
     */
    transient public DatabaseReference referenceState;
    transient public ValueEventListener listenerState;
    transient public DatabaseReference referenceAlarm;
    transient public ValueEventListener listenerAlarm;

    /**
     * request has plain accessors, so any count or state kept in it is managed entirely by the
     * callers.
     */
    public int getRequest() {
        return request;
    }

    public void setRequest(int request) {
        this.request = request;
    }

    public int getTiempocaidatierra() {
        return tiempocaidatierra;
    }

    public void setTiempocaidatierra(int tiempocaidatierra) {
        this.tiempocaidatierra = tiempocaidatierra;
    }

    public int getTiempoarcotierra() {
        return tiempoarcotierra;
    }

    public void setTiempoarcotierra(int tiempoarcotierra) {
        this.tiempoarcotierra = tiempoarcotierra;
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    public boolean isAlertzone1() {
        return alertzone1;
    }

    public void setAlertzone1(boolean alertzone1) {
        this.alertzone1 = alertzone1;
    }

    public boolean isAlertzone2() {
        return alertzone2;
    }

    public void setAlertzone2(boolean alertzone2) {
        this.alertzone2 = alertzone2;
    }

    public int getIdversionabonado() {
        return idversionabonado;
    }

    public void setIdversionabonado(int idversionabonado) {
        this.idversionabonado = idversionabonado;
    }

    public int getValidapeticion() {
        return validapeticion;
    }

    public void setValidapeticion(int validapeticion) {
        this.validapeticion = validapeticion;
    }

    public int getIdabonado() {
        return idabonado;
    }

    public void setIdabonado(int idabonado) {
        this.idabonado = idabonado;
    }

    public int getIdmodelo() {
        return idmodelo;
    }

    public void setIdmodelo(int idmodelo) {
        this.idmodelo = idmodelo;
    }

    /**
     * boot has no initializer, so it is false until set.
     */
    public boolean isBoot() {
        return boot;
    }

    public void setBoot(boolean boot) {
        this.boot = boot;
    }

    public boolean isSupervisionzona() {
        return supervisionzona;
    }

    public void setSupervisionzona(boolean supervisionzona) {
        this.supervisionzona = supervisionzona;
    }

    public boolean isSupervisionsirena() {
        return supervisionsirena;
    }

    public void setSupervisionsirena(boolean supervisionsirena) {
        this.supervisionsirena = supervisionsirena;
    }

    public int getIdmodo() {
        return idmodo;
    }

    public void setIdmodo(int idmodo) {
        this.idmodo = idmodo;
    }

    /**
     * compilacionestable and compilacion are separate Strings, and nothing here compares or links
     * them.
     */
    public String getCompilacionestable() {
        return compilacionestable;
    }

    public void setCompilacionestable(String compilacionestable) {
        this.compilacionestable = compilacionestable;
    }

    public int getTotaluser() {
        return totaluser;
    }

    public void setTotaluser(int totaluser) {
        this.totaluser = totaluser;
    }

    public String getCompilacion() {
        return compilacion;
    }

    public void setCompilacion(String compilacion) {
        this.compilacion = compilacion;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getMacabonado() {
        return macabonado;
    }

    public void setMacabonado(String macabonado) {
        this.macabonado = macabonado;
    }

    public String getIdabonadopersona() {
        return idabonadopersona;
    }

    public void setIdabonadopersona(String idabonadopersona) {
        this.idabonadopersona = idabonadopersona;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getIdcomunidad() {
        return idcomunidad;
    }

    public void setIdcomunidad(String idcomunidad) {
        this.idcomunidad = idcomunidad;
    }

    public int getNusec() {
        return nusec;
    }

    public void setNusec(int nusec) {
        this.nusec = nusec;
    }

    public String getLatidud() {
        return latidud;
    }

    public void setLatidud(String latidud) {
        this.latidud = latidud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getNumerosimcard() {
        return numerosimcard;
    }

    public void setNumerosimcard(String numerosimcard) {
        this.numerosimcard = numerosimcard;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getEstadoequipo() {
        return estadoequipo;
    }

    public void setEstadoequipo(int estadoequipo) {
        this.estadoequipo = estadoequipo;
    }

    /**
     * Stored as an int rather than a boolean, so callers decide which values mean yes.
     */
    public int getAmbasparticiones() {
        return ambasparticiones;
    }

    public void setAmbasparticiones(int ambasparticiones) {
        this.ambasparticiones = ambasparticiones;
    }

    public String getVersionequipo() {
        return versionequipo;
    }

    public void setVersionequipo(String versionequipo) {
        this.versionequipo = versionequipo;
    }

    public int getTiemposirena() {
        return tiemposirena;
    }

    public void setTiemposirena(int tiemposirena) {
        this.tiemposirena = tiemposirena;
    }

    public String getTransmisor1() {
        return transmisor1;
    }

    public void setTransmisor1(String transmisor1) {
        this.transmisor1 = transmisor1;
    }

    public String getTransmisor2() {
        return transmisor2;
    }

    public void setTransmisor2(String transmisor2) {
        this.transmisor2 = transmisor2;
    }

    public int getMaximozonas() {
        return maximozonas;
    }

    public void setMaximozonas(int maximozonas) {
        this.maximozonas = maximozonas;
    }

    public int getMaximosalidas() {
        return maximosalidas;
    }

    public void setMaximosalidas(int maximosalidas) {
        this.maximosalidas = maximosalidas;
    }

    /**
     * select is independent of the alert flags and of the listener pairs.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * idgroupteam and idgroup are set separately, and nothing keeps them consistent.
     */
    public int getIdgroupteam() {
        return idgroupteam;
    }

    public void setIdgroupteam(int idgroupteam) {
        this.idgroupteam = idgroupteam;
    }

    public int getIdgroup() {
        return idgroup;
    }

    public void setIdgroup(int idgroup) {
        this.idgroup = idgroup;
    }
}
