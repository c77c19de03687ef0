/*
 * Holds one group's data: identifiers, name and description, counts, a partition number, a plan
 * image link with its height and width, a list of plan detail items and a timeout value. It can go
 * through Java serialization, but the two Firebase listener and reference pairs, one for state and
 * one for timeout, are transient and are left out. Callers store attached listeners in those
 * public fields, and removeReferences detaches whichever of the two pairs is fully set.
 */
package seldetro.com.ihagroy.entities;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.Serializable;
import java.util.List;

public class Group implements Serializable {

    private int idabonado;
    private int idpersona;
    private int idgrupo;
    private int nusec;
    /**
     * Starts as "D" rather than null, so getAction returns "D" until setAction is called; an
     * object restored by Java serialization takes the written value instead.
     */
    private String action ="D";
    private String nombre;
    private String descripcion;
    private int cantidad;
    private int idplano;
    private String urlPlano;
    /**
     * Height and width of the plan are strings; nothing here parses them into numbers.
     */
    private String altoPlano;
    private String anchoPlano;
    private int particion;
    /**
     * Java serialization of a Group also writes this list, so it succeeds only when the list and
     * every element in it are serializable.
     */
    private List<ItemDetallePlanoBean> detalle;
    private int totalsensor;

    private boolean isSel = false;

    /**
     * Kept as a plain string and separate from the timeout listener pair below; setting it does
     * not touch Firebase.
     */
    private String timeout;


    /**
     * Transient, so a deserialized Group has all four listener and reference fields null until a
     * caller sets them again.
     */
    public transient ValueEventListener listenerState;
    public transient DatabaseReference referenceState;

    public transient ValueEventListener listenerTimeOut;
    public transient DatabaseReference referenceTimeOut;

    /**
     * Checks each pair on its own, so a missing state pair does not stop the timeout listener from
     * being detached. The fields keep their values afterwards, since nothing sets them back to
     * null.
     */
    public void removeReferences(){
        if(referenceState != null){
            if(listenerState != null)
                referenceState.removeEventListener(listenerState);
        }

        if(referenceTimeOut != null){
            if (listenerTimeOut != null){
                referenceTimeOut.removeEventListener(listenerTimeOut);
            }
        }
    }

    public int getIdpersona() {
        return idpersona;
    }

    public void setIdpersona(int idpersona) {
        this.idpersona = idpersona;
    }

    public int getIdabonado() {
        return idabonado;
    }

    public void setIdabonado(int idabonado) {
        this.idabonado = idabonado;
    }

    public int getIdgrupo() {
        return idgrupo;
    }

    public void setIdgrupo(int idgrupo) { this.idgrupo = idgrupo; }

    public int getNusec() {
        return nusec;
    }

    public void setNusec(int nusec) {
        this.nusec = nusec;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public int getIdplano() {
        return idplano;
    }

    public void setIdplano(int idplano) {
        this.idplano = idplano;
    }

    public String getUrlPlano() {
        return urlPlano;
    }

    public void setUrlPlano(String urlPlano) {
        this.urlPlano = urlPlano;
    }


    public String getAltoPlano() {
        return altoPlano;
    }

    public void setAltoPlano(String altoPlano) {
        this.altoPlano = altoPlano;
    }

    public String getAnchoPlano() {
        return anchoPlano;
    }

    public void setAnchoPlano(String anchoPlano) {
        this.anchoPlano = anchoPlano;
    }

    public int getParticion() {
        return particion;
    }

    public void setParticion(int particion) {
        this.particion = particion;
    }


    public List<ItemDetallePlanoBean> getDetalle() {
        return detalle;
    }

    public void setDetalle(List<ItemDetallePlanoBean> detalle) {
        this.detalle = detalle;
    }


    public int getTotalsensor() {
        return totalsensor;
    }

    public void setTotalsensor(int totalsensor) {
        this.totalsensor = totalsensor;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }


    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }
}
