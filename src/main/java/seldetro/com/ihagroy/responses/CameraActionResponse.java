/*
 * Read-only reply; success is an int here, not a boolean, and every absent int reads 0.
 */
package seldetro.com.ihagroy.responses;

import java.util.List;

/**
 * Camera permissions of one user: success, code, message and one row per camera.
 */
public class CameraActionResponse {

    private int success;
    private int cod;
    private String message;
    /**
     * Null when the key is absent and possibly empty; check both before iterating.
     */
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
     * One camera and its permission; c_onoff 1 means allowed.
     */
    public static class Data {

        /**
         * Each camera has two identifiers, a numeric id and a text code; the c_ prefix mirrors the
         * JSON keys, so renaming a field breaks the mapping.
         */
        private int c_idcamaraip;
        private String c_codigocamara;
        private String c_nombre;
        private String c_descripcion;
        /**
         * An int rather than a boolean, so test it against 1; a missing value reads 0.
         */
        private int c_onoff;

        public int getC_idcamaraip() {
            return c_idcamaraip;
        }

        public String getC_codigocamara() {
            return c_codigocamara;
        }

        public String getC_nombre() {
            return c_nombre;
        }

        public String getC_descripcion() {
            return c_descripcion;
        }

        public int getC_onoff() {
            return c_onoff;
        }
    }
}
