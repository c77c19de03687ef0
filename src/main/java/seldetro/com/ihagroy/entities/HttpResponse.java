/*
 * Has no setters and no constructor, so both fields stay 0 and null unless filled by reflection.
 */
package seldetro.com.ihagroy.entities;

/**
 * Error body the services send with a non-2xx status: a code and a message.
 */
public class HttpResponse {

    private int cod;
    private String message;

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }
}
