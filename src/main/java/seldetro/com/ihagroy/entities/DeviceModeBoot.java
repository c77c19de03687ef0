/*
 * ScannerTeamsInBoot builds this from a boot-mode reply and fills ipAddress, hardware, macabonado,
 * firmware and addressBoot. idmodelo, modelo and connected are left for other code to set.
 */
package seldetro.com.ihagroy.entities;

import java.io.Serializable;

/**
 * A panel found on the LAN in boot (firmware update) mode. addressBoot is the boot segment address
 * the panel reported. Passed as an extra, so Serializable.
 */
public class DeviceModeBoot implements Serializable {

    private String ipAddress;
    private String macabonado;
    private String firmware;
    private String hardware;
    /**
     * The getter returns this same array and the setter stores the one it is given. A caller that
     * changes those bytes therefore changes this object too. The array is serialized along with
     * the rest.
     */
    private byte[] addressBoot;
    /**
     * Stays 0 until set, because the scanner never fills it.
     */
    private int idmodelo;
    private String modelo;
    private boolean connected;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMacabonado() {
        return macabonado;
    }

    public void setMacabonado(String macabonado) {
        this.macabonado = macabonado;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public byte[] getAddressBoot() {
        return addressBoot;
    }

    public void setAddressBoot(byte[] addressBoot) {
        this.addressBoot = addressBoot;
    }

    public int getIdmodelo() {
        return idmodelo;
    }

    public void setIdmodelo(int idmodelo) {
        this.idmodelo = idmodelo;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
