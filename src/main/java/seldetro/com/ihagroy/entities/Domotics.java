/*
 * Represents one controllable output: its identifiers, name and alias, connection and output
 * state, an on/off schedule, and icon and image data, all kept as plain fields behind getter and
 * setter pairs with no checks. The class can pass through Java serialization, but its two Firebase
 * reference and listener pairs are transient, so they are skipped and come back null in a
 * deserialized copy. Callers attach a ValueEventListener to a DatabaseReference and store both in
 * the public fields. removeReferences later detaches the first pair and removeReferencesDevice the
 * second, each independently of the other.
 */
package seldetro.com.ihagroy.entities;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.Serializable;

public class Domotics implements Serializable {

    private int idabonado;
    private int idpersona;
    private int idmodelo;
    private int idmodo;
    private String tipoSalida;
    private int numerosalida;

    private int idGrupoSalida;
    private String nombre;
    private String descripcion;
    private String macabonado;
    private String estadoRegistro;
    private int tiempo;
    private int estadoconect;
    /**
     * The output state is a boolean, while the connection state beside it is an int, so the two
     * are read and set in different forms.
     */
    private boolean estadoSalida;
    private int icono;
    private int salidaalambrica;
    private int definicion;
    private int modo;
    private int modelo;
    /**
     * The schedule exists in two forms, these int hour and minute fields and the timeon and
     * timeoff strings further down; every setter writes only its own field, so updating one form
     * leaves the other unchanged.
     */
    private int horaon;
    private int horaoff;
    private int minutoon;
    private int minutooff;
    private String repite;
    private int relacion;
    private String imgsalida;
    /**
     * Stored exactly as given; nothing in this class parses these strings or keeps them in step
     * with the int hour and minute fields.
     */
    private String timeon;
    private String timeoff;
    private int idabonadosalida;
    private String alias;
    /**
     * Both start at 0, the same value an unset int would hold; an object restored by Java
     * serialization takes the written values instead.
     */
    private int state=0;
    private int stateDevice=0;


    /**
     * Public so callers can attach a listener and record it here; transient, so Java serialization
     * leaves them out and a deserialized object has both null until they are set again.
     */
    public transient DatabaseReference reference;
    public transient ValueEventListener listener;

    public transient DatabaseReference referenceDevice;
    public transient ValueEventListener listenerDevice;

    /**
     * Starts false and is read and written only through isSel and setSel; nothing else in the
     * class uses it.
     */
    private boolean isSel = false;

    /**
     * Detaches the listener only when both the reference and the listener are set; if either is
     * null nothing happens. The fields are not cleared afterwards, so they still hold the detached
     * reference and listener.
     */
    public void removeReferences(){
        if(reference != null){
            if(listener != null)
                reference.removeEventListener(listener);
        }
    }

    /**
     * Works like removeReferences but on the device pair only, so a caller that attached listeners
     * to both pairs must call both methods to detach them all.
     */
    public void removeReferencesDevice(){
        if(referenceDevice != null){
            if(listenerDevice != null)
                referenceDevice.removeEventListener(listenerDevice);
        }
    }



    public int getIdabonadosalida() {
        return idabonadosalida;
    }

    public void setIdabonadosalida(int idabonadosalida) {
        this.idabonadosalida = idabonadosalida;
    }

    public int getIdabonado() {
        return idabonado;
    }

    public void setIdabonado(int idabonado) {
        this.idabonado = idabonado;
    }

    public String getTipoSalida() {
        return tipoSalida;
    }

    public void setTipoSalida(String tipoSalida) {
        this.tipoSalida = tipoSalida;
    }

    public int getNumerosalida() {
        return numerosalida;
    }

    public void setNumerosalida(int numerosalida) {
        this.numerosalida = numerosalida;
    }

    public int getIdGrupoSalida() {
        return idGrupoSalida;
    }

    public void setIdGrupoSalida(int idGrupoSalida) {
        this.idGrupoSalida = idGrupoSalida;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getMacabonado() {
        return macabonado;
    }

    public void setMacabonado(String macabonado) {
        this.macabonado = macabonado;
    }

    public String getEstadoRegistro() {
        return estadoRegistro;
    }

    public void setEstadoRegistro(String estadoRegistro) {
        this.estadoRegistro = estadoRegistro;
    }

    public int getTiempo() {
        return tiempo;
    }

    public void setTiempo(int tiempo) {
        this.tiempo = tiempo;
    }

    public int getEstadoconect() {
        return estadoconect;
    }

    public void setEstadoconect(int estadoconect) {
        this.estadoconect = estadoconect;
    }

    public boolean isEstadoSalida() {
        return estadoSalida;
    }

    public void setEstadoSalida(boolean estadoSalida) {
        this.estadoSalida = estadoSalida;
    }

    public int getIcono() {
        return icono;
    }

    public void setIcono(int icono) {
        this.icono = icono;
    }

    public int getSalidaalambrica() {
        return salidaalambrica;
    }

    public void setSalidaalambrica(int salidaalambrica) {
        this.salidaalambrica = salidaalambrica;
    }

    public int getDefinicion() {
        return definicion;
    }

    public void setDefinicion(int definicion) {
        this.definicion = definicion;
    }

    public int getModo() {
        return modo;
    }

    public void setModo(int modo) {
        this.modo = modo;
    }

    public int getModelo() {
        return modelo;
    }

    public void setModelo(int modelo) {
        this.modelo = modelo;
    }

    public int getHoraon() {
        return horaon;
    }

    public void setHoraon(int horaon) {
        this.horaon = horaon;
    }

    public int getHoraoff() {
        return horaoff;
    }

    public void setHoraoff(int horaoff) {
        this.horaoff = horaoff;
    }

    public int getMinutoon() {
        return minutoon;
    }

    public void setMinutoon(int minutoon) {
        this.minutoon = minutoon;
    }

    public int getMinutooff() {
        return minutooff;
    }

    public void setMinutooff(int minutooff) {
        this.minutooff = minutooff;
    }

    public String getRepite() {
        return repite;
    }

    public void setRepite(String repite) {
        this.repite = repite;
    }

    public int getRelacion() {
        return relacion;
    }

    public void setRelacion(int relacion) {
        this.relacion = relacion;
    }

    public String getImgsalida() {
        return imgsalida;
    }

    public void setImgsalida(String imgsalida) {
        this.imgsalida = imgsalida;
    }


    public String getTimeon() {
        return timeon;
    }

    public void setTimeon(String timeon) {
        this.timeon = timeon;
    }

    public String getTimeoff() {
        return timeoff;
    }

    public void setTimeoff(String timeoff) {
        this.timeoff = timeoff;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIdmodelo() {
        return idmodelo;
    }

    public void setIdmodelo(int idmodelo) {
        this.idmodelo = idmodelo;
    }

    public int getIdmodo() {
        return idmodo;
    }

    public void setIdmodo(int idmodo) {
        this.idmodo = idmodo;
    }


    public int getStateDevice() {
        return stateDevice;
    }

    public void setStateDevice(int stateDevice) {
        this.stateDevice = stateDevice;
    }


    public int getIdpersona() {
        return idpersona;
    }

    public void setIdpersona(int idpersona) {
        this.idpersona = idpersona;
    }

    /**
     * The getter carries the same name as the field, isSel, while the setter is setSel.
     */
    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }
}
