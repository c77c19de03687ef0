/*
 * Read-only; absent fields keep Java defaults, so a missing esprimero reads false and a missing
 * idmodelo reads 0. The id is text here, while ResultadoResponse carries an int id.
 */
package seldetro.com.ihagroy.responses;

/**
 * Reply to adding a panel: success flag, code, message, the new id, the panel model and whether the
 * user is its first user (esprimero).
 */
public class AddTeamResponse {

    private boolean success;
    private int cod;
    private String message;
    private String id;
    private int idmodelo;
    private boolean esprimero;

    public boolean isSuccess() {
        return success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public int getIdmodelo() {
        return idmodelo;
    }

    public boolean isEsprimero() {
        return esprimero;
    }
}
