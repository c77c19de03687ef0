/*
 * Holds a result made of an int success flag, a text message and one nested Data record of String
 * connection settings: host, port, user, c_clave, and STARTTLS and auth values. Each member is a
 * plain field with a getter and setter and no logic, so callers read the outcome first and then
 * reach the settings through getData().
 */
package seldetro.com.ihagroy.responses;

public class ParametroCorreoResponse {

    private int success;
    private String message;
    /**
     * Null until setData is called, so getData() can return null and callers must check it before
     * reading any setting.
     */
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so code outside this class can only create one through an
     * enclosing response, as response.new Data().
     */
    public class Data {

        private String c_estado;
        private String c_host;
        private String c_usuario;
        private String c_clave;
        private String c_starttls;
        private String c_auth;
        /**
         * The port is kept as text, like the flags above, so a caller that needs a number must
         * parse it: "587" becomes 587 through Integer.parseInt, which throws NumberFormatException
         * on null or non-numeric text.
         */
        private String c_port;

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

        public String getC_auth() {
            return c_auth;
        }

        public void setC_auth(String c_auth) {
            this.c_auth = c_auth;
        }

        public String getC_starttls() {
            return c_starttls;
        }

        public void setC_starttls(String c_starttls) {
            this.c_starttls = c_starttls;
        }

        public String getC_port() {
            return c_port;
        }

        public void setC_port(String c_port) {
            this.c_port = c_port;
        }

        public String getC_estado() {
            return c_estado;
        }

        public void setC_estado(String c_estado) {
            this.c_estado = c_estado;
        }

        public String getC_host() {
            return c_host;
        }

        public void setC_host(String c_host) {
            this.c_host = c_host;
        }

    }
}
