/*
 * Holds a reply made of an integer status, a text message and a single nested camera record, with
 * getters and setters and no logic of its own. Nothing here checks or converts values: each setter
 * stores exactly what it is given and each getter hands back the same reference or value. The
 * camera record is reached only through getCamara, which returns null until setCamara has been
 * called.
 */
package seldetro.com.ihagroy.responses;

public class AbonadoCamaraPredeterminadoReponse {

    /**
     * A primitive int, so an instance whose setSuccess was never called reports 0 rather than
     * null.
     */
    private int success;
    private String message;
    private Camara camara;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Camara getCamara() {
        return camara;
    }

    public void setCamara(Camara camara) {
        this.camara = camara;
    }

    /**
     * This is a non-static inner class, so Java code that constructs one needs an enclosing
     * instance, as in outer.new Camara(). Making it static would change that requirement for every
     * caller that builds it directly.
     */
    public class Camara {

        private String c_idcamaraip;
        private String c_email;
        private String c_clave;
        private String c_codigocamara;
        /**
         * The int fields c_estado_registro, c_channel, c_idproveedorcamara and c_predeterminado
         * default to 0 when unset, so a 0 cannot be told apart from a value that was never filled.
         */
        private int c_estado_registro;
        private String c_usuario;
        private String c_nombrecamara;
        private String c_descripcion;
        private String c_devicetype;
        private int c_channel;
        private int c_idproveedorcamara;
        private String c_url_conect;
        private int c_predeterminado;

        /**
         * The accessors are not in field order, since the c_clave pair comes before
         * c_idcamaraip's, which makes no difference at runtime.
         */
        public String getC_clave() {
            return c_clave;
        }

        public void setC_clave(String c_clave) {
            this.c_clave = c_clave;
        }

        public String getC_idcamaraip() {
            return c_idcamaraip;
        }

        public void setC_idcamaraip(String c_idcamaraip) {
            this.c_idcamaraip = c_idcamaraip;
        }

        public String getC_email() {
            return c_email;
        }

        public void setC_email(String c_email) {
            this.c_email = c_email;
        }

        public String getC_codigocamara() {
            return c_codigocamara;
        }

        public void setC_codigocamara(String c_codigocamara) {
            this.c_codigocamara = c_codigocamara;
        }

        public int getC_estado_registro() {
            return c_estado_registro;
        }

        public void setC_estado_registro(int c_estado_registro) {
            this.c_estado_registro = c_estado_registro;
        }

        public String getC_usuario() {
            return c_usuario;
        }

        public void setC_usuario(String c_usuario) {
            this.c_usuario = c_usuario;
        }

        public String getC_nombrecamara() {
            return c_nombrecamara;
        }

        public void setC_nombrecamara(String c_nombrecamara) {
            this.c_nombrecamara = c_nombrecamara;
        }

        public String getC_descripcion() {
            return c_descripcion;
        }

        public void setC_descripcion(String c_descripcion) {
            this.c_descripcion = c_descripcion;
        }

        public String getC_devicetype() {
            return c_devicetype;
        }

        public void setC_devicetype(String c_devicetype) {
            this.c_devicetype = c_devicetype;
        }

        public int getC_channel() {
            return c_channel;
        }

        public void setC_channel(int c_channel) {
            this.c_channel = c_channel;
        }

        public int getC_idproveedorcamara() {
            return c_idproveedorcamara;
        }

        public void setC_idproveedorcamara(int c_idproveedorcamara) {
            this.c_idproveedorcamara = c_idproveedorcamara;
        }

        public String getC_url_conect() {
            return c_url_conect;
        }

        public void setC_url_conect(String c_url_conect) {
            this.c_url_conect = c_url_conect;
        }

        public int getC_predeterminado() {
            return c_predeterminado;
        }

        public void setC_predeterminado(int c_predeterminado) {
            this.c_predeterminado = c_predeterminado;
        }
    }
}
