/*
 * Holds a time-zone id, country text and image URL, filled either all at once or field by field.
 */
package seldetro.com.ihagroy.entities;

import java.io.Serializable;

public class ZonaHoraria implements Serializable {

    private int c_idzonahoraria;
    private String c_pais;
    private String c_urlimagen;

    public int getC_idzonahoraria() {
        return c_idzonahoraria;
    }

    public void setC_idzonahoraria(int c_idzonahoraria) {
        this.c_idzonahoraria = c_idzonahoraria;
    }

    public String getC_pais() {
        return c_pais;
    }

    public void setC_pais(String c_pais) {
        this.c_pais = c_pais;
    }

    public String getC_urlimagen() {
        return c_urlimagen;
    }

    public void setC_urlimagen(String c_urlimagen) {
        this.c_urlimagen = c_urlimagen;
    }

    public ZonaHoraria(int c_idzonahoraria, String c_pais, String c_urlimagen) {
        this.c_idzonahoraria = c_idzonahoraria;
        this.c_pais = c_pais;
        this.c_urlimagen = c_urlimagen;
    }

    /**
     * The empty constructor leaves 0 and nulls for setters or a reflection-based mapper to fill.
     * The three-argument constructor above sets every field in one call.
     */
    public ZonaHoraria() {
    }
}
