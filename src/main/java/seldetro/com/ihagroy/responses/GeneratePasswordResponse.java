/*
 * Flat result holder with an int status, a message and a c_idusuariosistema string. The status
 * defaults to 0 and both strings to null until their setters run, and each accessor stores or
 * returns its value unchanged.
 */
package seldetro.com.ihagroy.responses;

public class GeneratePasswordResponse {

    private int c_success;
    private String c_message;
    /**
     * Kept as a String, unlike the int status, so no numeric conversion happens here.
     */
    private String c_idusuariosistema;

    public int getC_success() {
        return c_success;
    }

    public void setC_success(int c_success) {
        this.c_success = c_success;
    }

    public String getC_message() {
        return c_message;
    }

    public void setC_message(String c_message) {
        this.c_message = c_message;
    }

    public String getC_idusuariosistema() {
        return c_idusuariosistema;
    }

    public void setC_idusuariosistema(String c_idusuariosistema) {
        this.c_idusuariosistema = c_idusuariosistema;
    }
}
