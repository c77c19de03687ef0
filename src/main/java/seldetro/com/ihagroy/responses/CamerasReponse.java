/*
 * Carries a camera list result: success, cod and message at the top plus a list of Camara beans
 * with one getter and setter per field. success and cod are primitive ints, so they read 0 when
 * never set, while camara and message start null. No method validates or copies; getCamara returns
 * the stored list itself.
 */
package seldetro.com.ihagroy.responses;

import java.util.List;

public class CamerasReponse {
    /**
     * Null until setCamara is called and never replaced by an empty list, so check before
     * iterating.
     */
    private List<Camara> camara;
    /**
     * Primitive int, so an unset cod reads as 0, the same as an explicit 0; the two cannot be told
     * apart.
     */
    private int cod;
    private String message;

    private int success;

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

    public List<Camara> getCamara() {
        return camara;
    }

    public void setCamara(List<Camara> camara) {
        this.camara = camara;
    }

    /**
     * Boxes the int on the way out, so this never returns null.
     */
    public Integer getCod() {
        return cod;
    }

    /**
     * Unboxes the argument into the int field, so passing null throws NullPointerException.
     */
    public void setCod(Integer cod) {
        this.cod = cod;
    }

    /**
     * Inner, not static: creating one with new needs an enclosing CamerasReponse, as in outer.new
     * Camara(), and each Camara keeps a hidden reference to that outer object.
     */
    public class Camara{
        private int c_idmodelo;
        private int c_idabonado;
        private int c_idusuariosistema;
        private String c_clave;
        private String c_idcamaraip;
        private String c_email;
        private String c_codigocamara;
        /**
         * Like the other int fields here, defaults to 0, so an unset value is indistinguishable
         * from 0.
         */
        private int c_estado_registro;
        private String c_usuario;
        private String c_nombrecamara;
        private String c_descripcion;
        private String c_devicetype;
        private int c_channel;
        private int c_idproveedorcamara;

        public int getC_idmodelo() {
            return c_idmodelo;
        }

        public void setC_idmodelo(int c_idmodelo) {
            this.c_idmodelo = c_idmodelo;
        }

        public int getC_idabonado() {
            return c_idabonado;
        }

        public void setC_idabonado(int c_idabonado) {
            this.c_idabonado = c_idabonado;
        }

        public int getC_idusuariosistema() {
            return c_idusuariosistema;
        }

        public void setC_idusuariosistema(int c_idusuariosistema) {
            this.c_idusuariosistema = c_idusuariosistema;
        }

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

        /**
         * Reads c_url_conect, declared after the accessors; Java allows fields anywhere in the
         * class body, so the placement has no effect.
         */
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

        /**
         * Plain String with no URL parsing or format check.
         */
        private String c_url_conect;
        private int c_predeterminado;

    }
}
