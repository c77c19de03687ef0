/*
 * Holds an int success flag, a message and one nested Camara record with three String fields: a
 * provider id, a serial and a connection URL. It only stores values through getters and setters,
 * and callers reach the camera data through getCamara().
 */
package seldetro.com.ihagroy.responses;

public class ProveedorCamaraResponse {

    private int success;
    private String message;
    /**
     * Null until setCamara is called, so getCamara().getC_url_conect() throws NullPointerException
     * when no Camara has been assigned.
     */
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
     * Camara is a non-static inner class, so a new one needs an enclosing response, made as
     * response.new Camara().
     */
    public class Camara {

        /**
         * The provider id is a String, not a number, so compare it with equals rather than ==.
         */
        private String c_idproveedorcamara;
        private String c_serialcamara;
        private String c_url_conect;

        public String getC_idproveedorcamara() {
            return c_idproveedorcamara;
        }

        public void setC_idproveedorcamara(String c_idproveedorcamara) {
            this.c_idproveedorcamara = c_idproveedorcamara;
        }

        public String getC_serialcamara() {
            return c_serialcamara;
        }

        public void setC_serialcamara(String c_serialcamara) {
            this.c_serialcamara = c_serialcamara;
        }

        public String getC_url_conect() {
            return c_url_conect;
        }

        public void setC_url_conect(String c_url_conect) {
            this.c_url_conect = c_url_conect;
        }
    }

}
