/*
 * Read-only; id is an int and reads 0 when absent, so 0 cannot tell a missing id from a real 0,
 * while data stays text and may be null.
 */
package seldetro.com.ihagroy.responses;

/**
 * Generic reply: success, code, message, the id of the created or changed record and a text data
 * value.
 */
public class ResultadoResponse {

    private int success;
    private int cod;
    private String message;
    private int id;
    private String data;

    public int getSuccess() {
        return success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    public int getId() {
        return id;
    }

    public String getData() {
        return data;
    }
}
