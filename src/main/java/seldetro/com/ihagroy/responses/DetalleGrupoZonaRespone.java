/*
 * Holds a list of zone records under an Integer success value and a message string. Because
 * success is an Integer rather than an int, it reads as null, not 0, when never set, and unboxing
 * it to int in that state throws NullPointerException. Each Data entry is a flat record of ints
 * and Strings with plain accessors and no checks.
 */
package seldetro.com.ihagroy.responses;

import java.util.List;

public class DetalleGrupoZonaRespone {

    private Integer success;
    private String mensaje;
    /**
     * Null until setData is called, and null is a different state from an empty list. setData
     * keeps the caller's list reference, so later changes to that list show through getData.
     */
    private List<Data> data;

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Declared static, so entries can be built without an enclosing response instance.
     */
    public static class Data {

        /**
         * Every int field in this class defaults to 0 when not set, so an unset identifier cannot
         * be told apart from one set to 0.
         */
        private int c_idcamaraip;
        /**
         * Stored as text only, and this class neither loads nor decodes anything from it.
         */
        private String c_imagenzona;
        private int c_idgrupozona;
        private int c_numerozona;
        private String c_nombre;
        private int c_idtipozona;
        private String c_estadonombre;
        private int c_idabonado;
        /**
         * An int rather than a boolean, and its setter accepts any int value, not only 0 and 1.
         */
        private int c_anulable;
        private int c_icono;
        private int c_idabonadozona;
        private int c_particion;
        private String c_address;
        private String c_nombrealias;

        public int getC_idcamaraip() {
            return c_idcamaraip;
        }

        public void setC_idcamaraip(int c_idcamaraip) {
            this.c_idcamaraip = c_idcamaraip;
        }

        public String getC_imagenzona() {
            return c_imagenzona;
        }

        public void setC_imagenzona(String c_imagenzona) {
            this.c_imagenzona = c_imagenzona;
        }

        public int getC_idgrupozona() {
            return c_idgrupozona;
        }

        public void setC_idgrupozona(int c_idgrupozona) {
            this.c_idgrupozona = c_idgrupozona;
        }

        public int getC_numerozona() {
            return c_numerozona;
        }

        public void setC_numerozona(int c_numerozona) {
            this.c_numerozona = c_numerozona;
        }

        public String getC_nombre() {
            return c_nombre;
        }

        public void setC_nombre(String c_nombre) {
            this.c_nombre = c_nombre;
        }

        public int getC_idtipozona() {
            return c_idtipozona;
        }

        public void setC_idtipozona(int c_idtipozona) {
            this.c_idtipozona = c_idtipozona;
        }

        public String getC_estadonombre() {
            return c_estadonombre;
        }

        public void setC_estadonombre(String c_estadonombre) {
            this.c_estadonombre = c_estadonombre;
        }

        public int getC_idabonado() {
            return c_idabonado;
        }

        public void setC_idabonado(int c_idabonado) {
            this.c_idabonado = c_idabonado;
        }

        public int getC_anulable() {
            return c_anulable;
        }

        public void setC_anulable(int c_anulable) {
            this.c_anulable = c_anulable;
        }

        public int getC_icono() {
            return c_icono;
        }

        public void setC_icono(int c_icono) {
            this.c_icono = c_icono;
        }

        public int getC_idabonadozona() {
            return c_idabonadozona;
        }

        public void setC_idabonadozona(int c_idabonadozona) {
            this.c_idabonadozona = c_idabonadozona;
        }

        public int getC_particion() {
            return c_particion;
        }

        public void setC_particion(int c_particion) {
            this.c_particion = c_particion;
        }

        public String getC_address() {
            return c_address;
        }

        public void setC_address(String c_address) {
            this.c_address = c_address;
        }

        public String getC_nombrealias() {
            return c_nombrealias;
        }

        public void setC_nombrealias(String c_nombrealias) {
            this.c_nombrealias = c_nombrealias;
        }
    }
}
