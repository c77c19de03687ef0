/*
 * Holds one detail entry with numeric ids, zone name, sensor function, alias, icon and x/y
 * position, plus an attached HandlerSensorActivo. The class is Serializable, but the handler is
 * transient, so only the thirteen data fields survive serialization. Each field is read and
 * written through plain accessors with no checks.
 */
package seldetro.com.ihagroy.entities;

import seldetro.com.ihagroy.utilities.handlers.HandlerSensorActivo;

import java.io.Serializable;

/**
 * Clase: ItemDetallePlanoBean
 *
 * <pre>
 *     <b>Descripción:</b>
 *     clase que me sirve como mapeador de datos recibidos.
 * </pre>
 *
 */
public class ItemDetallePlanoBean implements Serializable {

    private int iddetalleplano;
    private int idabonadozona;
    private String nombrezona;
    private String funcionsensor;
    private String nombrealias;
    private int icono;
    /**
     * Both coordinates are kept as Strings, so any caller that needs numbers has to parse them
     * itself.
     */
    private String posicionx;
    private String posiciony;
    private int nusec;
    private int numerozona;
    private int idgrupozona;
    /**
     * Kept separately from iddetalleplano, and nothing here keeps the two equal.
     */
    private int id;
    private int estado;
    /**
     * Transient, so a deserialized copy has a null handler. It must be set again through
     * setHandler before getHandler's result is used.
     */
    private transient HandlerSensorActivo handler;

    public int getIddetalleplano() {
        return iddetalleplano;
    }

    public void setIddetalleplano(int iddetalleplano) {
        this.iddetalleplano = iddetalleplano;
    }

    public int getIdabonadozona() {
        return idabonadozona;
    }

    public void setIdabonadozona(int idabonadozona) {
        this.idabonadozona = idabonadozona;
    }

    public String getNombrezona() {
        return nombrezona;
    }

    public void setNombrezona(String nombrezona) {
        this.nombrezona = nombrezona;
    }

    public String getFuncionsensor() {
        return funcionsensor;
    }

    public void setFuncionsensor(String funcionsensor) {
        this.funcionsensor = funcionsensor;
    }

    public String getNombrealias() {
        return nombrealias;
    }

    public void setNombrealias(String nombrealias) {
        this.nombrealias = nombrealias;
    }

    public int getIcono() {
        return icono;
    }

    public void setIcono(int icono) {
        this.icono = icono;
    }

    public String getPosicionx() {
        return posicionx;
    }

    public void setPosicionx(String posicionx) {
        this.posicionx = posicionx;
    }

    public String getPosiciony() {
        return posiciony;
    }

    public void setPosiciony(String posiciony) {
        this.posiciony = posiciony;
    }

    public int getNusec() {
        return nusec;
    }

    public void setNusec(int nusec) {
        this.nusec = nusec;
    }

    public int getNumerozona() {
        return numerozona;
    }

    public void setNumerozona(int numerozona) {
        this.numerozona = numerozona;
    }

    public int getIdgrupozona() {
        return idgrupozona;
    }

    public void setIdgrupozona(int idgrupozona) {
        this.idgrupozona = idgrupozona;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public HandlerSensorActivo getHandler() {
        return handler;
    }

    /**
     * Stores only the reference. The handler is not part of serialized copies, so each copy needs
     * its own call.
     */
    public void setHandler(HandlerSensorActivo handler) {
        this.handler = handler;
    }
}
