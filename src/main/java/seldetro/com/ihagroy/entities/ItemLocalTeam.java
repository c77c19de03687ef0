/*
 * ScannerSocketTCP fills ipAddress, nombre, macAbonado and version from a panel's reply, each one
 * trimmed. password and the three APN fields stay null until the user's input is stored. The class
 * has only plain getters and setters, with no checks.
 */
package seldetro.com.ihagroy.entities;

import java.io.Serializable;

/**
 * A panel answering on the LAN during fast setup, with the credentials and APN typed for it. Passed
 * as an extra, so Serializable.
 */
public class ItemLocalTeam implements Serializable {

    /**
     * The address of the host that answered, taken from the scan rather than from the reply text.
     */
    private String ipAddress;
    private String macAbonado;
    private String nombre;
    /**
     * Kept as the reply's text, so versions compare as strings unless a caller parses them.
     */
    private String version;
    private String password;
    /**
     * apn, userApn and passwordApn are independent; nothing here ties them together or requires
     * them.
     */
    private String apn;
    private String userApn;
    private String passwordApn;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMacAbonado() {
        return macAbonado;
    }

    public void setMacAbonado(String macAbonado) {
        this.macAbonado = macAbonado;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getUserApn() {
        return userApn;
    }

    public void setUserApn(String userApn) {
        this.userApn = userApn;
    }

    public String getPasswordApn() {
        return passwordApn;
    }

    public void setPasswordApn(String passwordApn) {
        this.passwordApn = passwordApn;
    }
}
