/*
 * Read-only reply with a boolean success and a text id; absent values read false, 0 and null.
 */
package seldetro.com.ihagroy.responses;

/**
 * Reply to a command relayed to a panel: success flag, code, message, request id and, for some
 * codes, the zone data in Data.
 */
public class ResultadoP2PResponse {

    private boolean success;
    private int cod;
    private String message;
    private String id;
    /**
     * Null in replies without zone data, so check it before calling its getters.
     */
    private Data data;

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

    public Data getData() {
        return data;
    }

    /**
     * Zone id, zone number and timer reported with the reply.
     */
    public static class Data {

        /**
         * An int, separate from the outer text id; all three ints read 0 when absent.
         */
        private int id;
        private int zone;
        private int timer;

        public int getId() {
            return id;
        }

        public int getZone() {
            return zone;
        }

        public int getTimer() {
            return timer;
        }
    }
}
