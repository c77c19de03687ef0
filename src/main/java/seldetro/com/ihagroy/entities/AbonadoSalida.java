/*
 * Serializable holder for one output record: boxed ids and numbers, text fields and two int
 * fields, each with a plain getter and setter.
 */
package seldetro.com.ihagroy.entities;

import java.io.Serializable;

public class AbonadoSalida implements Serializable{
    /**
     * iabonadosalida is an Integer kept apart from the int idabonadosalida below. Each has its own
     * accessors, and setting one leaves the other unchanged.
     */
    private Integer iabonadosalida,  idabonado, numerosalida, idgruposalida;
    private String  tiposalida, nombre, descripcion, fechacreacion;
    /**
     * These int fields start at 0 rather than null, so an unset idabonadosalida or estadosalida
     * reads as 0 and cannot be told apart from a stored 0.
     */
    private int idabonadosalida, estadosalida;
    //metodos Get y Set
    public Integer getIabonadosalida() {
        return iabonadosalida;
    }

    public void setIabonadosalida(Integer iabonadosalida) {
        this.iabonadosalida = iabonadosalida;
    }

    public int getIdabonadosalida() {
        return idabonadosalida;
    }

    public void setIdabonadosalida(int idabonadosalida) {
        this.idabonadosalida = idabonadosalida;
    }

    public Integer getIdabonado() {
        return idabonado;
    }

    public void setIdabonado(Integer idabonado) {
        this.idabonado = idabonado;
    }

    public String getTiposalida() {
        return tiposalida;
    }

    public void setTiposalida(String tiposalida) {
        this.tiposalida = tiposalida;
    }

    public Integer getNumerosalida() {
        return numerosalida;
    }

    public void setNumerosalida(Integer numerosalida) {
        this.numerosalida = numerosalida;
    }

    public Integer getIdgruposalida() {
        return idgruposalida;
    }

    public void setIdgruposalida(Integer idgruposalida) {
        this.idgruposalida = idgruposalida;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }



    public int getEstadosalida() {
        return estadosalida;
    }

    public void setEstadosalida(int estadosalida) {
        this.estadosalida = estadosalida;
    }

    public String getFechacreacion() {
        return fechacreacion;
    }

    public void setFechacreacion(String fechacreacion) {
        this.fechacreacion = fechacreacion;
    }

}
