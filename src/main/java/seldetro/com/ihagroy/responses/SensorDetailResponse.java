/*
 * Holds one result: an Integer success, a String message and a single nested Data record of int
 * and String fields. Every member is a private field behind a plain getter and setter that assign
 * and return without checks or conversion, so any value is kept exactly as given, including null
 * for the object fields. Callers fill the object through the setters and read it back through the
 * getters in any order.
 */
package seldetro.com.ihagroy.responses;

public class SensorDetailResponse {
    /**
     * Boxed Integer, so it stays null until setSuccess is called, unlike the int fields of Data,
     * which start at 0.
     */
    private Integer success;
    private String message;
    /**
     * A single nested record, not a list; it is null until setData runs, so calling a getter on
     * getData() of an unfilled response throws NullPointerException.
     */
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
     * Static nested class, so it can be created without an outer SensorDetailResponse instance and
     * attached later through setData.
     */
    public static class Data {


        /**
         * The int fields here default to 0, so a record whose ids were never set cannot be told
         * apart from one explicitly set to 0; the String fields default to null instead.
         */
        private int c_idabonadozona;

        private int c_idabonado;

        private int c_idgrupozona;

        private int c_numerozona;

        private String c_nombre;

        private String c_fotozona;

        private int c_idcamaraip;

        private String c_codigocamara;

        private String c_usuario;

        private String c_clave;

        private String c_descripcion;

        private int c_idproveedorcamara;

        private String c_urlconnect;

        /**
         * Plain int with no range check, so any value passed to setC_channel, negative included,
         * is kept and returned unchanged.
         */
        private int c_channel;

        public int getC_idabonadozona() {
            return c_idabonadozona;
        }

        public void setC_idabonadozona(int c_idabonadozona) {
            this.c_idabonadozona = c_idabonadozona;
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

        public String getC_fotozona() {
            return c_fotozona;
        }

        public void setC_fotozona(String c_fotozona) {
            this.c_fotozona = c_fotozona;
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
}
