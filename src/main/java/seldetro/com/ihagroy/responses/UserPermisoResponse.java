/*
 * Holds an Integer success, a String message, a list of Data records, an int cod and an int
 * idadmin, each behind a plain getter and setter that store and return values without checks.
 */
package seldetro.com.ihagroy.responses;

import java.util.List;

public class UserPermisoResponse {

    private Integer success;
    private String message;
    private List<Data> data;
    /**
     * Stored as a primitive int while its accessors use Integer: getCod boxes the value, so it
     * never returns null, and setCod unboxes its argument, so setCod(null) throws
     * NullPointerException. Example: after setCod(3), getCod() gives Integer 3; with no call it
     * gives 0.
     */
    private int cod;

    public int getIdadmin() {
        return idadmin;
    }

    public void setIdadmin(int idadmin) {
        this.idadmin = idadmin;
    }

    /**
     * Declared after its accessors, which Java allows; it reads 0 until setIdadmin is called.
     */
    private int idadmin;

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public Integer getCod() {
        return cod;
    }

    public void setCod(Integer integer) {
        this.cod = integer;
    }

    /**
     * All four fields are boxed Integer, so each reads null until its setter runs, and unboxing
     * one while it is still null throws NullPointerException.
     */
    public static class Data {

        private Integer c_idabonadopermiso;
        private Integer c_admin;
        private Integer c_totalusuario;
        private Integer c_totaladmin;

        public Integer getC_totalusuario() {
            return c_totalusuario;
        }

        public void setC_totalusuario(Integer c_totalusuario) {
            this.c_totalusuario = c_totalusuario;
        }

        public Integer getC_idabonadopermiso() {
            return c_idabonadopermiso;
        }

        public void setC_idabonadopermiso(Integer c_idabonadopermiso) {
            this.c_idabonadopermiso = c_idabonadopermiso;
        }

        public Integer getC_admin() {
            return c_admin;
        }

        public void setC_admin(Integer c_admin) {
            this.c_admin = c_admin;
        }

        public Integer getC_totaladmin() {
            return c_totaladmin;
        }

        public void setC_totaladmin(Integer c_totaladmin) {
            this.c_totaladmin = c_totaladmin;
        }


    }
}
