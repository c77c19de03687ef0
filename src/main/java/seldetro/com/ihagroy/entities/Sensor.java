/*
 * Describes one zone entry, with optional camera fields, as a plain data holder plus an optional
 * live Firebase Realtime Database subscription. The data fields are filled through setters. The
 * reference and listener are public and are assigned directly by outside code when it starts
 * listening. removeReferences is the teardown step: it detaches that listener so the reference
 * stops delivering events to it.
 */
package seldetro.com.ihagroy.entities;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.Serializable;

public class Sensor implements Serializable {
    private int idabonado;
    private int idabonadozona;
    private int idgrupozona;
    private int numerozona;
    private String nombrealias;
    private String nombre;
    private int idtipozona;
    private int icono;
    private int particion;
    private String estadonombre;
    /**
     * anulable is an int, not a boolean, so what it means depends on the values the source sends.
     */
    private int anulable;
    private String address;
    private String imagenzona;
    //cámaras
    private int c_idcamaraip;
    private String c_codigocamara;
    private String c_usuario;
    private String c_clave;
    private String c_descripcion;
    private int c_idproveedorcamara;
    private String c_urlconnect;
    private int c_channel;
    //FireBase
    public transient DatabaseReference reference;
    /**
     * This field and reference are transient, so Java serialization skips them. A Sensor read back
     * from its serialized form keeps its data, but both fields are null until reassigned.
     */
    public transient ValueEventListener listener;

    /**
     * Detaches the listener only when both fields are set, so on a fresh or deserialized Sensor it
     * does nothing. It does not clear the fields, so a second call repeats the removal. Call it
     * before dropping the Sensor or replacing either field; otherwise the old listener stays
     * registered and keeps receiving updates.
     */
    public void removeReferences() {
        if (reference != null && listener != null)
            reference.removeEventListener(listener);
    }


    public int getIdabonado() {
        return idabonado;
    }

    public void setIdabonado(int idabonado) {
        this.idabonado = idabonado;
    }

    public int getIdabonadozona() {
        return idabonadozona;
    }

    public void setIdabonadozona(int idabonadozona) {
        this.idabonadozona = idabonadozona;
    }

    public int getIdgrupozona() {
        return idgrupozona;
    }

    public void setIdgrupozona(int idgrupozona) {
        this.idgrupozona = idgrupozona;
    }

    public int getNumerozona() {
        return numerozona;
    }

    public void setNumerozona(int numerozona) {
        this.numerozona = numerozona;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getIdtipozona() {
        return idtipozona;
    }

    public void setIdtipozona(int idtipozona) {
        this.idtipozona = idtipozona;
    }

    public String getEstadonombre() {
        return estadonombre;
    }

    public void setEstadonombre(String estadonombre) {
        this.estadonombre = estadonombre;
    }

    public int getAnulable() {
        return anulable;
    }

    public void setAnulable(int anulable) {
        this.anulable = anulable;
    }

    public int getIcono() {
        return icono;
    }

    public void setIcono(int icono) {
        this.icono = icono;
    }

    public int getParticion() {
        return particion;
    }

    public void setParticion(int particion) {
        this.particion = particion;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNombrealias() {
        return nombrealias;
    }

    public void setNombrealias(String nombrealias) {
        this.nombrealias = nombrealias;
    }

    public String getImagenzona() {
        return imagenzona;
    }

    public void setImagenzona(String imagenzona) {
        this.imagenzona = imagenzona;
    }

    public int getC_idcamaraip() {
        return c_idcamaraip;
    }

    public void setC_idcamaraip(int c_idcamaraip) {
        this.c_idcamaraip = c_idcamaraip;
    }

    public String getC_codigocamara() {
        return c_codigocamara;
    }

    public void setC_codigocamara(String c_codigocamara) {
        this.c_codigocamara = c_codigocamara;
    }

    public String getC_usuario() {
        return c_usuario;
    }

    public void setC_usuario(String c_usuario) {
        this.c_usuario = c_usuario;
    }

    public String getC_clave() {
        return c_clave;
    }

    public void setC_clave(String c_clave) {
        this.c_clave = c_clave;
    }

    public String getC_descripcion() {
        return c_descripcion;
    }

    public void setC_descripcion(String c_descripcion) {
        this.c_descripcion = c_descripcion;
    }

    public int getC_idproveedorcamara() {
        return c_idproveedorcamara;
    }

    public void setC_idproveedorcamara(int c_idproveedorcamara) {
        this.c_idproveedorcamara = c_idproveedorcamara;
    }

    public String getC_urlconnect() {
        return c_urlconnect;
    }

    public void setC_urlconnect(String c_urlconnect) {
        this.c_urlconnect = c_urlconnect;
    }

    public int getC_channel() {
        return c_channel;
    }

    public void setC_channel(int c_channel) {
        this.c_channel = c_channel;
    }
}
