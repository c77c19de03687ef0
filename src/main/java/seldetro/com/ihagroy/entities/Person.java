/*
 * Plain data holder with getters and setters and no logic. Every field is a primitive or a String,
 * so default Java serialization carries the whole object from one screen to the next, select flag
 * included. Its fields overlap those of Usuario under partly different names (correo here, email
 * there), and no conversion between the two classes exists here.
 */
package seldetro.com.ihagroy.entities;

import java.io.Serializable;

/**
 * A person: the profile of the logged-in user, or one user linked to a panel. select marks the row
 * picked in a list. Passed as an extra, so Serializable.
 */
public class Person implements Serializable {

    /**
     * idpersona, idabonadopersona, nusec, token, sessionactiva and sistemaoperativo have setters
     * only. They are stored and serialized but cannot be read through this class.
     */
    private int idpersona;
    private int idusuariosistema;
    private int idabonadopersona;
    private int idperfilusuario;
    private String nombre;
    /**
     * The two surnames are kept separate; building a display name is left to callers.
     */
    private String apepaterno;
    private String apematerno;
    private String nrodocumento;
    /**
     * The birth date is kept as text in whatever format the source sent, so any date arithmetic
     * needs parsing first.
     */
    private String fechanac;
    /**
     * Free text, not an enum; nothing here checks its value.
     */
    private String sexo;
    private String correo;
    private String nrotelefono;
    private String nromovil;
    /**
     * idzonahoraria and idubigeo are numeric ids, not zone or place names, and default to 0 when
     * the source leaves them out.
     */
    private int idzonahoraria;
    private int idubigeo;
    /**
     * Coordinates are kept as Strings. They must be parsed before any numeric use, and an empty or
     * malformed value only shows up at that point.
     */
    private String latitud;
    private String longitud;
    private String direccion;
    private String referencia;
    private String pais;
    /**
     * Stored as text; nothing here loads or checks it.
     */
    private String rutafoto;
    private int nusec;
    private String token;
    private int sessionactiva;
    private String sistemaoperativo;
    /**
     * UI selection state rather than person data. It defaults to false and is serialized along
     * with the data, so a Person that is passed on arrives still marked as selected.
     */
    private boolean select;

    public void setIdpersona(int idpersona) {
        this.idpersona = idpersona;
    }

    public int getIdusuariosistema() {
        return idusuariosistema;
    }

    public void setIdusuariosistema(int idusuariosistema) {
        this.idusuariosistema = idusuariosistema;
    }

    public void setIdabonadopersona(int idabonadopersona) {
        this.idabonadopersona = idabonadopersona;
    }

    public int getIdperfilusuario() {
        return idperfilusuario;
    }

    public void setIdperfilusuario(int idperfilusuario) {
        this.idperfilusuario = idperfilusuario;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApepaterno() {
        return apepaterno;
    }

    public void setApepaterno(String apepaterno) {
        this.apepaterno = apepaterno;
    }

    public String getApematerno() {
        return apematerno;
    }

    public void setApematerno(String apematerno) {
        this.apematerno = apematerno;
    }

    public String getNrodocumento() {
        return nrodocumento;
    }

    public void setNrodocumento(String nrodocumento) {
        this.nrodocumento = nrodocumento;
    }

    public String getFechanac() {
        return fechanac;
    }

    public void setFechanac(String fechanac) {
        this.fechanac = fechanac;
    }

    public String getSexo() {
        return sexo;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getNrotelefono() {
        return nrotelefono;
    }

    public void setNrotelefono(String nrotelefono) {
        this.nrotelefono = nrotelefono;
    }

    public String getNromovil() {
        return nromovil;
    }

    public void setNromovil(String nromovil) {
        this.nromovil = nromovil;
    }

    public int getIdzonahoraria() {
        return idzonahoraria;
    }

    public void setIdzonahoraria(int idzonahoraria) {
        this.idzonahoraria = idzonahoraria;
    }

    public int getIdubigeo() {
        return idubigeo;
    }

    public void setIdubigeo(int idubigeo) {
        this.idubigeo = idubigeo;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getRutafoto() {
        return rutafoto;
    }

    public void setRutafoto(String rutafoto) {
        this.rutafoto = rutafoto;
    }

    public void setNusec(int nusec) {
        this.nusec = nusec;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSessionactiva(int sessionactiva) {
        this.sessionactiva = sessionactiva;
    }

    public void setSistemaoperativo(String sistemaoperativo) {
        this.sistemaoperativo = sistemaoperativo;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
