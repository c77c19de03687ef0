/*
 * Holds a reply with a boxed success code, a message and one nested Data record made of text
 * fields plus the int c_ambasparticiones. It is plain storage with getters and setters and no
 * logic, and data stays null until setData is called.
 */
package seldetro.com.ihagroy.responses;

public class AbonadoVersionResponse {
    private Integer success;
    private String message;
    private Data data;

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be built without an outer instance, unlike the inner Data
     * of AbonadoPersonaResponse.
     */
    public static class Data {
        private String c_idabonado;
        private String c_macabonado;
        private String c_nombreequipo;
        /**
         * The version is kept as text, so ordering versions requires parsing them. A plain string
         * comparison would put "10" before "9".
         */
        private String c_version;
        private String c_descripcion;
        /**
         * A primitive int that reads 0 when unset, matching the same-named field in
         * AbonadoPersonaResponse.Data.
         */
        private int c_ambasparticiones;

        public String getC_idabonado() {
            return c_idabonado;
        }

        public void setC_idabonado(String c_idabonado) {
            this.c_idabonado = c_idabonado;
        }

        public String getC_macabonado() {
            return c_macabonado;
        }

        public void setC_macabonado(String c_macabonado) {
            this.c_macabonado = c_macabonado;
        }

        public String getC_nombreequipo() {
            return c_nombreequipo;
        }

        public void setC_nombreequipo(String c_nombreequipo) {
            this.c_nombreequipo = c_nombreequipo;
        }

        public String getC_version() {
            return c_version;
        }

        public void setC_version(String c_version) {
            this.c_version = c_version;
        }

        public String getC_descripcion() {
            return c_descripcion;
        }

        public void setC_descripcion(String c_descripcion) {
            this.c_descripcion = c_descripcion;
        }

        public int getC_ambasparticiones() {
            return c_ambasparticiones;
        }

        public void setC_ambasparticiones(int c_ambasparticiones) {
            this.c_ambasparticiones = c_ambasparticiones;
        }

    }
}
