/*
 * Bare holder for one camera's permission row. Unlike Camera, it is not Serializable, so it cannot
 * be put in an Intent as a Serializable extra as it stands.
 */
package seldetro.com.ihagroy.entities;

/**
 * View permission of one camera for the selected user; onoff 1 means the user may watch it.
 */
public class CameraAction {

    /**
     * An int here, while Camera keeps idcamaraip as a String.
     */
    private int idcamaraip;
    private String codigocamara;
    private String nombre;
    private String descripcion;
    /**
     * Defaults to 0, so a new row does not read as allowed until it is set.
     */
    private int onoff;

    public int getIdcamaraip() {
        return idcamaraip;
    }

    public void setIdcamaraip(int idcamaraip) {
        this.idcamaraip = idcamaraip;
    }

    public String getCodigocamara() {
        return codigocamara;
    }

    public void setCodigocamara(String codigocamara) {
        this.codigocamara = codigocamara;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }
}
