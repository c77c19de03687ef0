/*
 * Pairs a zone id and country text with a check flag, which starts false and changes only through
 * setCheck.
 */
package seldetro.com.ihagroy.entities;

public class TimeZone {
    private int idzonahoraria;
    private String pais;
    private boolean check=false;

    public int getIdzonahoraria() {
        return idzonahoraria;
    }

    public void setIdzonahoraria(int idzonahoraria) {
        this.idzonahoraria = idzonahoraria;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
