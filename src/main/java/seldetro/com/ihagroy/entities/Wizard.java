/*
 * Carries a network ssid and clave, an equipment key, a model, a MAC and an IP as plain settable
 * fields with no logic. It is Serializable so the whole object can be handed on at once.
 */
package seldetro.com.ihagroy.entities;

import java.io.Serializable;

public class Wizard implements Serializable {
    private String ssid;
    private String clave;
    /**
     * ssid_l and clave_l are separate ints that no setter derives from ssid or clave. Callers must
     * set them and keep them consistent with those strings.
     */
    private int ssid_l;
    private int clave_l;
    private String clave_equipo;
    private String modelo;
    private String mac;
    private String ip;

    public int getSsid_l() {
        return ssid_l;
    }

    public void setSsid_l(int ssid_l) {
        this.ssid_l = ssid_l;
    }

    public int getClave_l() {
        return clave_l;
    }

    public void setClave_l(int clave_l) {
        this.clave_l = clave_l;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getClave_equipo() {
        return clave_equipo;
    }

    public void setClave_equipo(String clave_equipo) {
        this.clave_equipo = clave_equipo;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
