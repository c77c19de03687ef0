/*
 * Immutable: the constructor sets every field and there are no setters, so a result never changes
 * after it is built.
 */
package seldetro.com.ihagroy.entities;

/**
 * Result of one TCP command sent to a panel: the command number, whether it succeeded, the reply
 * and, on failure, the error text.
 */
public class ResponseSocket {

    /**
     * Lets one callback that serves several commands tell which command this result belongs to.
     */
    private int command;
    private boolean success;
    private String message;
    private String errorMessage;

    public int getCommand() {
        return command;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ResponseSocket(int command, boolean success, String message, String errorMessage) {
        this.command = command;
        this.success = success;
        this.message = message;
        this.errorMessage = errorMessage;
    }
}
