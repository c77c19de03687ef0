/*
 * Carries the int c_succes and a String read through getC_messages, plural; unset values read 0
 * and null respectively.
 */
package seldetro.com.ihagroy.responses;

public class ValidarCorreoResponse {
    private int c_succes;

    public int getC_succes() {
        return c_succes;
    }

    public void setC_succes(int c_succes) {
        this.c_succes = c_succes;
    }

    public String getC_messages() {
        return c_messages;
    }

    public void setC_messages(String c_messages) {
        this.c_messages = c_messages;
    }

    private String c_messages;
}
