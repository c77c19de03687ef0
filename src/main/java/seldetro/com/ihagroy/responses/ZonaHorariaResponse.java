/*
 * Read-only; Data adds nothing to ZonaHoraria, so each row can be passed wherever a ZonaHoraria is
 * expected, and data is null when absent.
 */
package seldetro.com.ihagroy.responses;

import seldetro.com.ihagroy.entities.ZonaHoraria;

import java.util.List;

/**
 * The time zones offered to the user.
 */
public class ZonaHorariaResponse {

    private int success;
    private List<Data> data;

    public int getSuccess() {
        return success;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One time zone row; the same fields as ZonaHoraria.
     */
    public static class Data extends ZonaHoraria {
    }
}
