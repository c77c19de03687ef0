/*
 * Flat result holder with an int status in c_succes, which defaults to 0, and a message string in
 * c_messages, which defaults to null. Neither setter checks its input.
 */
package seldetro.com.ihagroy.responses;

public class EliminarCamaraResponse {
    private int c_succes;
    private String c_messages;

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
}
