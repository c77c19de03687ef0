/*
 * Wraps a reply made of a boxed success code, a message and a list of Data records with numeric
 * and text fields. Every member is plain storage behind getters and setters with no checks, so
 * values come back exactly as they were set. The outer success value and all numeric fields of
 * Data are boxed, so any of them may be null.
 */
package seldetro.com.ihagroy.responses;

import java.util.List;

public class AbonadoSalidasResponse {

    /**
     * A boxed Integer, so unlike the int success in the other responses it reads null when never
     * set. Unboxing that null into an int throws NullPointerException.
     */
    private Integer success;
    /**
     * Named c_message rather than message, so its accessors are getC_message and setC_message.
     */
    private String c_message;
    /**
     * The explicit null matches the default for a reference field. getData returns null until
     * setData is called, so loops over it need a null check.
     */
    private List<Data> data = null;

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public String getC_message() {
        return c_message;
    }

    public void setC_message(String c_message) {
        this.c_message = c_message;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }


    /**
     * A static nested class, so it can be built without an outer instance. Because every numeric
     * field is an Integer, any of those getters can return null.
     */
    public static class Data {

        private Integer c_idabonadosalida;
        private Integer c_idabonado;
        private String c_tiposalida;
        private Integer c_numerosalida;
        private Integer c_idgruposalida;
        private String c_nombre;
        private String c_estadosalida;
        private String c_macabonado;
        private Integer c_tiempo;
        private String c_imgsalida;
        private Integer c_icono;
        private Integer c_salidaalambrica;
        private Integer c_definicion;
        private Integer c_modo;
        private Integer c_modelo;
        /**
         * The on and off hours and minutes are four independent Integers. The setters accept any
         * value, including negatives or null, and nothing ties the pairs together.
         */
        private Integer c_horaon;
        private Integer c_horaoff;
        private Integer c_minutoon;
        private Integer c_minutooff;
        private String c_descripcion;
        /**
         * Kept as text rather than a number or flag, so its content is exactly what the setter was
         * given.
         */
        private String c_repite;
        private Integer c_relacion;
        /**
         * A String here, while AbonadoCamaraPredeterminadoReponse.Camara holds its
         * c_estado_registro as an int. Its accessors are placed second, after c_descripcion's,
         * which has no runtime effect.
         */
        private String c_estadoregistro;

        public String getC_descripcion() {
            return c_descripcion;
        }

        public void setC_descripcion(String c_descripcion) {
            this.c_descripcion = c_descripcion;
        }

        public String getC_estadoregistro() {
            return c_estadoregistro;
        }

        public void setC_estadoregistro(String c_estadoregistro) {
            this.c_estadoregistro = c_estadoregistro;
        }

        public Integer getC_idabonadosalida() {
            return c_idabonadosalida;
        }

        public void setC_idabonadosalida(Integer c_idabonadosalida) {
            this.c_idabonadosalida = c_idabonadosalida;
        }

        public Integer getC_idabonado() {
            return c_idabonado;
        }

        public void setC_idabonado(Integer c_idabonado) {
            this.c_idabonado = c_idabonado;
        }

        public String getC_tiposalida() {
            return c_tiposalida;
        }

        public void setC_tiposalida(String c_tiposalida) {
            this.c_tiposalida = c_tiposalida;
        }

        public Integer getC_numerosalida() {
            return c_numerosalida;
        }

        public void setC_numerosalida(Integer c_numerosalida) {
            this.c_numerosalida = c_numerosalida;
        }

        public Integer getC_idgruposalida() {
            return c_idgruposalida;
        }

        public void setC_idgruposalida(Integer c_idgruposalida) {
            this.c_idgruposalida = c_idgruposalida;
        }

        public String getC_nombre() {
            return c_nombre;
        }

        public void setC_nombre(String c_nombre) {
            this.c_nombre = c_nombre;
        }

        public String getC_estadosalida() {
            return c_estadosalida;
        }

        public void setC_estadosalida(String c_estadosalida) {
            this.c_estadosalida = c_estadosalida;
        }

        public String getC_macabonado() {
            return c_macabonado;
        }

        public void setC_macabonado(String c_macabonado) {
            this.c_macabonado = c_macabonado;
        }

        public Integer getC_tiempo() {
            return c_tiempo;
        }

        public void setC_tiempo(Integer c_tiempo) {
            this.c_tiempo = c_tiempo;
        }

        public String getC_imgsalida() {
            return c_imgsalida;
        }

        public void setC_imgsalida(String c_imgsalida) {
            this.c_imgsalida = c_imgsalida;
        }

        public Integer getC_icono() {
            return c_icono;
        }

        public void setC_icono(Integer c_icono) {
            this.c_icono = c_icono;
        }

        public Integer getC_salidaalambrica() {
            return c_salidaalambrica;
        }

        public void setC_salidaalambrica(Integer c_salidaalambrica) {
            this.c_salidaalambrica = c_salidaalambrica;
        }

        public Integer getC_definicion() {
            return c_definicion;
        }

        public void setC_definicion(Integer c_definicion) {
            this.c_definicion = c_definicion;
        }

        public Integer getC_modo() {
            return c_modo;
        }

        public void setC_modo(Integer c_modo) {
            this.c_modo = c_modo;
        }

        public Integer getC_modelo() {
            return c_modelo;
        }

        public void setC_modelo(Integer c_modelo) {
            this.c_modelo = c_modelo;
        }

        public Integer getC_horaon() {
            return c_horaon;
        }

        public void setC_horaon(Integer c_horaon) {
            this.c_horaon = c_horaon;
        }

        public Integer getC_horaoff() {
            return c_horaoff;
        }

        public void setC_horaoff(Integer c_horaoff) {
            this.c_horaoff = c_horaoff;
        }

        public Integer getC_minutoon() {
            return c_minutoon;
        }

        public void setC_minutoon(Integer c_minutoon) {
            this.c_minutoon = c_minutoon;
        }

        public Integer getC_minutooff() {
            return c_minutooff;
        }

        public void setC_minutooff(Integer c_minutooff) {
            this.c_minutooff = c_minutooff;
        }

        public String getC_repite() {
            return c_repite;
        }

        public void setC_repite(String c_repite) {
            this.c_repite = c_repite;
        }

        public Integer getC_relacion() {
            return c_relacion;
        }

        public void setC_relacion(Integer c_relacion) {
            this.c_relacion = c_relacion;
        }

    }
}
