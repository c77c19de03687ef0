/*
 * Read-only reply; success is an int, and data is null when the key is absent, so check it before
 * iterating.
 */
package seldetro.com.ihagroy.responses;

import java.util.List;

/**
 * Action permissions of one user: success, code, message and one row per action.
 */
public class UserActionResponse {

    private int success;
    private int cod;
    private String message;
    private List<Data> data;

    public int getSuccess() {
        return success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One action and its switch; c_onoff 1 means allowed.
     */
    public static class Data {

        /**
         * Unlike the other response rows, these fields have setters, so a row can be changed in
         * place after it is read, for example by turning c_onoff from 0 to 1.
         */
        private int c_idaccion;
        private String c_accion;
        /**
         * An int, not a boolean; test it against 1, and note that a missing value reads 0.
         */
        private int c_onoff;

        public int getC_idaccion() {
            return c_idaccion;
        }

        public void setC_idaccion(int c_idaccion) {
            this.c_idaccion = c_idaccion;
        }

        public String getC_accion() {
            return c_accion;
        }

        public void setC_accion(String c_accion) {
            this.c_accion = c_accion;
        }

        public int getC_onoff() {
            return c_onoff;
        }

        public void setC_onoff(int c_onoff) {
            this.c_onoff = c_onoff;
        }
    }
}
