/*
 * Holds one entry of a user's permission data, with a plain getter or setter per field and no
 * logic. Which fields are filled depends on whether the entry is the admin record, a single action
 * or a category. Until set, ints are 0, admin is false, and the strings and the dato list are
 * null.
 */
package seldetro.com.ihagroy.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Permission state of one user on one panel: the admin flag and counters from the permission
 * lookup, or one named action with its onoff switch, or one category with its list of actions
 * (dato). Passed between screens as an extra, so it and Dato are Serializable.
 */
public class ActionUser implements Serializable {

    private int idabonadopermiso;
    private boolean admin;
    private int totaladmin;
    private int totalusuario;
    private int idadmin;
    private int idaccion;
    private String accion;
    private int onoff;
    private String categoria;
    /**
     * The list and every Dato in it are serialized along with this object. The list implementation
     * must therefore be Serializable too, or writing the extra fails with
     * NotSerializableException.
     */
    private List<Dato> dato;

    public void setIdabonadopermiso(int idabonadopermiso) {
        this.idabonadopermiso = idabonadopermiso;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public int getTotaladmin() {
        return totaladmin;
    }

    public void setTotaladmin(int totaladmin) {
        this.totaladmin = totaladmin;
    }

    public int getTotalusuario() {
        return totalusuario;
    }

    public void setTotalusuario(int totalusuario) {
        this.totalusuario = totalusuario;
    }

    public int getIdadmin() {
        return idadmin;
    }

    public void setIdadmin(int idadmin) {
        this.idadmin = idadmin;
    }

    public void setIdaccion(int idaccion) {
        this.idaccion = idaccion;
    }

    public String getAccion() {
        return accion;
    }

    public void setAccion(String accion) {
        this.accion = accion;
    }

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public List<Dato> getDato() {
        return dato;
    }

    public void setDato(List<Dato> dato) {
        this.dato = dato;
    }

    /**
     * One action inside a category; onoff 1 means allowed.
     */
    public static class Dato implements Serializable {

        /**
         * Mirrors the outer idaccion, accion and onoff fields: a category entry holds its actions
         * here, while a single-action entry holds them directly.
         */
        private int idaccion;
        private String accion;
        private int onoff;

        public int getIdaccion() {
            return idaccion;
        }

        public void setIdaccion(int idaccion) {
            this.idaccion = idaccion;
        }

        public String getAccion() {
            return accion;
        }

        public void setAccion(String accion) {
            this.accion = accion;
        }

        public int getOnoff() {
            return onoff;
        }

        public void setOnoff(int onoff) {
            this.onoff = onoff;
        }
    }
}
