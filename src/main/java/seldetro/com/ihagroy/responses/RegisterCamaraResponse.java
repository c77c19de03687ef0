/*
 * Holds a registration result with two pairs of status fields, cod with message and c_success with
 * c_message, plus the c_idcamaraip id; all are plain fields with getters and setters.
 */
package seldetro.com.ihagroy.responses;

public class RegisterCamaraResponse {

    /**
     * Both int codes default to 0, so a code that was never set and a returned 0 look the same.
     */
    private int cod;
    private String c_idcamaraip;
    private String c_message;
    private int c_success;
    private String message;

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

    public String getC_idcamaraip() {
        return c_idcamaraip;
    }

    public void setC_idcamaraip(String c_idcamaraip) {
        this.c_idcamaraip = c_idcamaraip;
    }

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
