/*
 * Holds one plan record read from JSON with Gson. Each annotated field takes the value of the key
 * named in its @SerializedName. The nested Data type carries a per-sensor position, icon and zone
 * id when the payload has a sensores array. The detalle list is filled either by setDetalle or by
 * a key that matches the field name. No method has logic of its own: each one reads or replaces a
 * single field, so callers must keep related fields, such as c_idplano and idplano, consistent.
 */
package seldetro.com.ihagroy.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Plano implements Serializable {
    /**
     * The annotation fixes the JSON key, so renaming the Java field does not change what is read.
     * If a key is absent from the payload, an int field stays at 0 and a String field stays at
     * null.
     */
    @SerializedName("c_imgposicion")
    private int c_imgposicion;
    @SerializedName("c_numerozona")
    private int c_numerozona;
    @SerializedName("c_icono")
    private int c_icono;
    @SerializedName("c_idplano")
    private int c_idplano;
    @SerializedName("c_idabonado")
    private int c_idabonado;
    @SerializedName("c_idgrupozona")
    private int c_idgrupozona;
    @SerializedName("c_iddetalleplano")
    private int c_iddetalleplano;
    @SerializedName("c_macabonado")
    private String c_macabonado;
    @SerializedName("c_url")
    private String c_url;
    /**
     * Sizes and positions are kept as the text received, so any arithmetic on them needs parsing
     * first. A null or non-numeric value fails at that parsing step, not during deserialization.
     */
    @SerializedName("c_alto")
    private String c_alto;
    @SerializedName("c_ancho")
    private String c_ancho;
    @SerializedName("c_posicionx")
    private String c_posicionx;
    @SerializedName("c_posiciony")
    private String c_posiciony;
    @SerializedName("c_nusec")
    private int c_nusec;
    @SerializedName("c_particion")
    private int c_particion;
    @SerializedName("c_nombrezona")
    private String c_nombrezona;
    @SerializedName("c_nombrealias")
    private String c_nombrealias;
    @SerializedName("c_idabonadozona")
    private int c_idabonadozona;
    @SerializedName("c_idtipozona")
    private int c_idtipozona;
    @SerializedName("c_aliassensor")
    private String c_aliassensor;
    @SerializedName("c_funcionsensor")
    private String c_funcionsensor;
    @SerializedName("c_nombresensor")
    private String c_nombresensor;
    @SerializedName("idplano")
    private int idplano;
    @SerializedName("idusuariosistema")
    private int idusuariosistema;
    /**
     * Gson builds this list from a sensores array of objects. If the key is missing, the field
     * stays null rather than becoming an empty list, so callers should check for null before
     * iterating.
     */
    @SerializedName("sensores")
    private List<Data> sensores;
    /**
     * This field has no annotation, so under Gson's default naming it matches a key spelled
     * exactly detalle. Otherwise it is set only through setDetalle.
     */
    private List<ItemDetallePlanoBean> detalle;


    /**
     * One sensor marker placed on the plan; it implements Serializable, so a Plano whose sensores
     * list is filled can be serialized.
     */
    public static class Data implements Serializable {
        @SerializedName("posicionx")
        private String posicionx;
        @SerializedName("posiciony")
        private String posiciony;
        @SerializedName("icono")
        private int icono;
        @SerializedName("idabonadozona")
        private int idabonadozona;

        /**
         * This is the only constructor, so code that creates a marker by hand must supply all four
         * values. When Gson finds no no-argument constructor it creates Data without running this
         * one, so logic added here would not run for deserialized markers.
         */
        public Data(String posicionx, String posiciony, int icono, int idabonadozona) {
            this.posicionx = posicionx;
            this.posiciony = posiciony;
            this.icono = icono;
            this.idabonadozona = idabonadozona;
        }

        public String getPosicionx() {
            return posicionx;
        }

        public void setPosicionx(String posicionx) {
            this.posicionx = posicionx;
        }

        public String getPosiciony() {
            return posiciony;
        }

        public void setPosiciony(String posiciony) {
            this.posiciony = posiciony;
        }

        public int getIcono() {
            return icono;
        }

        public void setIcono(int icono) {
            this.icono = icono;
        }

        public int getIdabonadozona() {
            return idabonadozona;
        }

        public void setIdabonadozona(int idabonadozona) {
            this.idabonadozona = idabonadozona;
        }
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this Plano, and
     * the result may be null.
     */
    public List<ItemDetallePlanoBean> getDetalle() {
        return detalle;
    }

    public void setDetalle(List<ItemDetallePlanoBean> detalle) {
        this.detalle = detalle;
    }

    /**
     * As with detalle, the returned list is the live one held by this object and may be null when
     * the payload had no sensores key.
     */
    public List<Data> getSensores() {
        return sensores;
    }

    /**
     * Replaces the reference outright. Passing null makes later getSensores calls return null.
     */
    public void setSensores(List<Data> sensores) {
        this.sensores = sensores;
    }

    public int getC_imgposicion() {
        return c_imgposicion;
    }

    public void setC_imgposicion(int c_imgposicion) {
        this.c_imgposicion = c_imgposicion;
    }

    public int getC_numerozona() {
        return c_numerozona;
    }

    public void setC_numerozona(int c_numerozona) {
        this.c_numerozona = c_numerozona;
    }

    public int getC_icono() {
        return c_icono;
    }

    public void setC_icono(int c_icono) {
        this.c_icono = c_icono;
    }

    public int getC_idplano() {
        return c_idplano;
    }

    public void setC_idplano(int c_idplano) {
        this.c_idplano = c_idplano;
    }

    public int getC_idabonado() {
        return c_idabonado;
    }

    public void setC_idabonado(int c_idabonado) {
        this.c_idabonado = c_idabonado;
    }

    public int getC_idgrupozona() {
        return c_idgrupozona;
    }

    public void setC_idgrupozona(int c_idgrupozona) {
        this.c_idgrupozona = c_idgrupozona;
    }

    public int getC_iddetalleplano() {
        return c_iddetalleplano;
    }

    public void setC_iddetalleplano(int c_iddetalleplano) {
        this.c_iddetalleplano = c_iddetalleplano;
    }

    public String getC_macabonado() {
        return c_macabonado;
    }

    public void setC_macabonado(String c_macabonado) {
        this.c_macabonado = c_macabonado;
    }

    public String getC_url() {
        return c_url;
    }

    public void setC_url(String c_url) {
        this.c_url = c_url;
    }

    public String getC_alto() {
        return c_alto;
    }

    public void setC_alto(String c_alto) {
        this.c_alto = c_alto;
    }

    public String getC_ancho() {
        return c_ancho;
    }

    public void setC_ancho(String c_ancho) {
        this.c_ancho = c_ancho;
    }

    public String getC_posicionx() {
        return c_posicionx;
    }

    public void setC_posicionx(String c_posicionx) {
        this.c_posicionx = c_posicionx;
    }

    public String getC_posiciony() {
        return c_posiciony;
    }

    public void setC_posiciony(String c_posiciony) {
        this.c_posiciony = c_posiciony;
    }

    public int getC_nusec() {
        return c_nusec;
    }

    public void setC_nusec(int c_nusec) {
        this.c_nusec = c_nusec;
    }

    public int getC_particion() {
        return c_particion;
    }

    public void setC_particion(int c_particion) {
        this.c_particion = c_particion;
    }

    public String getC_nombrezona() {
        return c_nombrezona;
    }

    public void setC_nombrezona(String c_nombrezona) {
        this.c_nombrezona = c_nombrezona;
    }

    public String getC_nombrealias() {
        return c_nombrealias;
    }

    public void setC_nombrealias(String c_nombrealias) {
        this.c_nombrealias = c_nombrealias;
    }

    public int getC_idabonadozona() {
        return c_idabonadozona;
    }

    public void setC_idabonadozona(int c_idabonadozona) {
        this.c_idabonadozona = c_idabonadozona;
    }

    public int getC_idtipozona() {
        return c_idtipozona;
    }

    public void setC_idtipozona(int c_idtipozona) {
        this.c_idtipozona = c_idtipozona;
    }

    public String getC_aliassensor() {
        return c_aliassensor;
    }

    public void setC_aliassensor(String c_aliassensor) {
        this.c_aliassensor = c_aliassensor;
    }

    public String getC_funcionsensor() {
        return c_funcionsensor;
    }

    public void setC_funcionsensor(String c_funcionsensor) {
        this.c_funcionsensor = c_funcionsensor;
    }

    public String getC_nombresensor() {
        return c_nombresensor;
    }

    public void setC_nombresensor(String c_nombresensor) {
        this.c_nombresensor = c_nombresensor;
    }

    /**
     * idplano and idusuariosistema come from keys without the c_ prefix, so they sit beside
     * c_idplano and are not filled from it.
     */
    public int getIdplano() {
        return idplano;
    }

    public void setIdplano(int idplano) {
        this.idplano = idplano;
    }

    public int getIdusuariosistema() {
        return idusuariosistema;
    }

    public void setIdusuariosistema(int idusuariosistema) {
        this.idusuariosistema = idusuariosistema;
    }
}
