/*
 * Flat result holder pairing an int status, c_succes, with a message string, c_message. The status
 * is 0 and the message null until set, and both are stored and returned unchanged.
 */
package seldetro.com.ihagroy.responses;

public class EliminarValidarCorreoResponse {
    private int c_succes;
    private String c_message;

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
}
