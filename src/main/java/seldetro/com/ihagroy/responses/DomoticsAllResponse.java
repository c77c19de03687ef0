/*
 * Holds a list of output records under an Integer success value, with no message field. success is
 * null until set, so code that unboxes it must check for null first. setData stores the given list
 * reference, and getData returns that same list.
 */
package seldetro.com.ihagroy.responses;

import java.util.List;

public class DomoticsAllResponse {

    private Integer success;
    private List<Data> data;

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Static nested record, independent of any DomoticsAllResponse instance. It exposes its nine
     * fields through plain accessors that do no validation.
     */
    public static class Data {

        private int c_idmodelo;
        private int c_idabonado;
        private int c_idmodo;
        /**
         * Kept as a raw String, with no format check or normalisation.
         */
        private String c_macabonado;
        /**
         * c_numerosalida, like the other int fields here, reads as 0 when never set.
         */
        private int c_numerosalida;
        private String c_alias;
        private int c_icono;
        private int c_idabonadosalida;
        private String c_nombre;

        public int getC_icono() {
            return c_icono;
        }

        public void setC_icono(int c_icono) {
            this.c_icono = c_icono;
        }

        public int getC_idabonado() {
            return c_idabonado;
        }

        public void setC_idabonado(int c_idabonado) {
            this.c_idabonado = c_idabonado;
        }

        public int getC_idmodelo() {
            return c_idmodelo;
        }

        public void setC_idmodelo(int c_idmodelo) {
            this.c_idmodelo = c_idmodelo;
        }

        public int getC_idabonadosalida() {
            return c_idabonadosalida;
        }

        public void setC_idabonadosalida(int c_idabonadosalida) {
            this.c_idabonadosalida = c_idabonadosalida;
        }

        public String getC_macabonado() {
            return c_macabonado;
        }

        public void setC_macabonado(String c_macabonado) {
            this.c_macabonado = c_macabonado;
        }

        public int getC_numerosalida() {
            return c_numerosalida;
        }

        public void setC_numerosalida(int c_numerosalida) {
            this.c_numerosalida = c_numerosalida;
        }

        public int getC_idmodo() {
            return c_idmodo;
        }

        public void setC_idmodo(int c_idmodo) {
            this.c_idmodo = c_idmodo;
        }

        public String getC_nombre() {
            return c_nombre;
        }

        public void setC_nombre(String c_nombre) {
            this.c_nombre = c_nombre;
        }

        public String getC_alias() {
            return c_alias;
        }

        public void setC_alias(String c_alias) {
            this.c_alias = c_alias;
        }
    }
}
