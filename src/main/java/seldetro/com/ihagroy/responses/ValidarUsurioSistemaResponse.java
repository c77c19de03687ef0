/*
 * Carries the int c_succes, starting at 0, and a String read through getC_message, starting at
 * null, each set through a plain setter.
 */
package seldetro.com.ihagroy.responses;

public class ValidarUsurioSistemaResponse {

    private int c_succes;

    public int getC_succes() {
        return c_succes;
    }

    public void setC_succes(int c_succes) {
        this.c_succes = c_succes;
    }

    public String getC_message() {
        return c_message;
    }

    public void setC_message(String c_message) {
        this.c_message = c_message;
    }

    private String c_message;
}
