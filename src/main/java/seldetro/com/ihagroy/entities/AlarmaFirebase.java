/*
 * Holds three int values, alerta, grupozona1 and grupozona2, each 0 until set, with a plain getter
 * and setter per field; it does not implement Serializable.
 */
package seldetro.com.ihagroy.entities;

public class AlarmaFirebase {
    private int alerta;
    private int grupozona1;
    private int grupozona2;

    public int getAlerta() {
        return alerta;
    }

    public void setAlerta(int alerta) {
        this.alerta = alerta;
    }

    public int getGrupozona1() {
        return grupozona1;
    }

    public void setGrupozona1(int grupozona1) {
        this.grupozona1 = grupozona1;
    }

    public int getGrupozona2() {
        return grupozona2;
    }

    public void setGrupozona2(int grupozona2) {
        this.grupozona2 = grupozona2;
    }
}
