/*
 * Serializable alert item whose cmd, idabonado and idpersona are filled from the alerts table by
 * the SQLite helper. The helper leaves the other fields, such as alert, icon, nombrealarta and the
 * selection flag, at their defaults. All fields sit behind plain accessors.
 */
package seldetro.com.ihagroy.entities;

import java.io.Serializable;

public class Alert implements Serializable {
    private String alert;
    /**
     * idabonadomensaje is the only field here with an explicit initializer, and its 0 matches the
     * int default anyway.
     */
    private int cmd, icon, idmensajetipo,idabonadomensaje = 0, idabonado, idpersona;
    private String nombrealarta;
    /**
     * Starts false; its accessors are named isSel and setSel rather than following the field name
     * with a get prefix.
     */
    private boolean isSel = false;

    /**
     * The explicit no-arg constructor is what getAlert and getAlertAll in the helper call before
     * setting fields.
     */
    public Alert() {
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getIdmensajetipo() {
        return idmensajetipo;
    }

    public void setIdmensajetipo(int idmensajetipo) {
        this.idmensajetipo = idmensajetipo;
    }

    public String getNombrealarta() {
        return nombrealarta;
    }

    public void setNombrealarta(String nombrealarta) {
        this.nombrealarta = nombrealarta;
    }

    public int getIdabonadomensaje() {
        return idabonadomensaje;
    }

    public void setIdabonadomensaje(int idabonadomensaje) {
        this.idabonadomensaje = idabonadomensaje;
    }

    public int getIdabonado() {
        return idabonado;
    }

    public void setIdabonado(int idabonado) {
        this.idabonado = idabonado;
    }

    public int getIdpersona() {
        return idpersona;
    }

    public void setIdpersona(int idpersona) {
        this.idpersona = idpersona;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }
}
