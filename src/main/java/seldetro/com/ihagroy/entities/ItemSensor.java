/*
 * Maps a JSON object through Gson. Each field carries @SerializedName with a key equal to its own
 * name, so the JSON keys stay fixed even if a Java field is later renamed. The plano key holds an
 * array that becomes a list of Detalle entries, each with an x/y position, icon and zone id. Both
 * classes are Serializable, so a parsed object can also be passed on whole.
 */
package seldetro.com.ihagroy.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ItemSensor implements Serializable {

    @SerializedName("macabonado")
    private String macabonado;
    @SerializedName("url")
    private String url;
    /**
     * Height and width are read as JSON strings, not numbers.
     */
    @SerializedName("alto")
    private String alto;
    @SerializedName("ancho")
    private String ancho;
    /**
     * When the key is missing from the JSON, Gson leaves an int field at 0.
     */
    @SerializedName("idabonado")
    private int idabonado;
    @SerializedName("idgrupozona")
    private int idgrupozona;
    @SerializedName("idusuariosistema")
    private int idusuariosistema;
    /**
     * Null when the JSON has no plano key, because Gson leaves absent fields untouched. An empty
     * JSON array gives an empty list instead.
     */
    @SerializedName("plano")
    private List<Detalle> plano;

    public int getIdabonado() {
        return idabonado;
    }

    public void setIdabonado(int idabonado) {
        this.idabonado = idabonado;
    }

    public int getIdgrupozona() {
        return idgrupozona;
    }

    public void setIdgrupozona(int idgrupozona) {
        this.idgrupozona = idgrupozona;
    }

    public String getMacabonado() {
        return macabonado;
    }

    public void setMacabonado(String macabonado) {
        this.macabonado = macabonado;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAlto() {
        return alto;
    }

    public void setAlto(String alto) {
        this.alto = alto;
    }

    public String getAncho() {
        return ancho;
    }

    public void setAncho(String ancho) {
        this.ancho = ancho;
    }

    public int getIdusuariosistema() {
        return idusuariosistema;
    }

    public void setIdusuariosistema(int idusuariosistema) {
        this.idusuariosistema = idusuariosistema;
    }

    public List<Detalle> getPlano() {
        return plano;
    }

    public void setPlano(List<Detalle> plano) {
        this.plano = plano;
    }

    /**
     * This class has only the four-argument constructor, so code that builds one must supply all
     * four values. Like the outer class, it implements Serializable.
     */
    public static class Detalle implements Serializable {

        /**
         * Sets all four fields in the order posicionx, posiciony, icono, idabonadozona. Since
         * icono and idabonadozona are both ints, passing them swapped still compiles but stores
         * them crossed, for example (x, y, 7, 3) sets icono=7 and not 3.
         */
        public Detalle(String posicionx, String posiciony, int icono, int idabonadozona) {
            this.posicionx = posicionx;
            this.posiciony = posiciony;
            this.icono = icono;
            this.idabonadozona = idabonadozona;
        }

        /**
         * The nested fields use the same name-equals-key annotations as the outer class.
         */
        @SerializedName("posicionx")
        private String posicionx;
        @SerializedName("posiciony")
        private String posiciony;
        @SerializedName("icono")
        private int icono;
        @SerializedName("idabonadozona")
        private int idabonadozona;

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
}
